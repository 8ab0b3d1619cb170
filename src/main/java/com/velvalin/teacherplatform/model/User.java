/*
 * Holds the logged-in user's profile as ints and strings, and toString turns it into the JSON text
 * that UserSession stores. Each field has a plain getter and setter with no checks. toString
 * writes each field under a key equal to the field's name. A new field therefore needs its own put
 * here and a matching read in UserSession, or its value is lost across a save and reload.
 */
package com.velvalin.teacherplatform.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:登录用户信息,由UserSession保存和读取
 */
public class User {
    // 未登录时为-1
    private int mid = -1;
    /**
     * Int fields start at 0 when never set, and toString always writes them, so a reader of the
     * JSON cannot tell an unset value from a real 0.
     */
    private int type;
    /**
     * Several numeric fields sit beside a text field for the same item: province/provinceName,
     * city/cityName, district/districtName, gradeId/grade, professionalId/professionalTitle and
     * academicId/academic. Setting one of a pair never updates the other, so callers must set
     * both.
     */
    private int province;
    private int city;
    private int cityParentID;
    private int district;
    private int schoolId;
    private int gradeId;
    private int science;
    private int education;
    private int currentEdu;
    private int isBind;
    private int sex;
    private int loginType;
    /**
     * The choosedCity fields are separate from city, cityParentID and cityName, and nothing here
     * keeps the two sets in step.
     */
    private int choosedCityId;
    private int choosedCityParentID;
    private int professionalId;
    private int academicId;
    /**
     * String fields start at null. Android's JSONObject.put removes the key when the value is
     * null, so toString leaves unset strings out of the JSON. A reader then finds those keys
     * missing rather than empty.
     */
    private String loginName;
    private String name;
    private String nickname;
    private String photoPath;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String school;
    private String grade;
    private String subject;
    /**
     * Unlike the other id fields this one is a String, so it goes into the JSON as quoted text,
     * for example "12" rather than 12.
     */
    private String subjectId;
    private String phone;
    private String email;
    private String educationName;
    private String authorkey;
    private String thirdName;
    private String thirdImage;
    private String birthday;
    private String choosedCityName;
    private String professionalTitle;
    private String academic;
    private String workTime;
    private String qq;
    private String individualResume;
    private String teacherAchievement;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCityParentID() {
        return cityParentID;
    }

    public void setCityParentID(int cityParentID) {
        this.cityParentID = cityParentID;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getScience() {
        return science;
    }

    public void setScience(int science) {
        this.science = science;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getCurrentEdu() {
        return currentEdu;
    }

    public void setCurrentEdu(int currentEdu) {
        this.currentEdu = currentEdu;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getChoosedCityId() {
        return choosedCityId;
    }

    public void setChoosedCityId(int choosedCityId) {
        this.choosedCityId = choosedCityId;
    }

    public int getChoosedCityParentID() {
        return choosedCityParentID;
    }

    public void setChoosedCityParentID(int choosedCityParentID) {
        this.choosedCityParentID = choosedCityParentID;
    }

    public int getProfessionalId() {
        return professionalId;
    }

    public void setProfessionalId(int professionalId) {
        this.professionalId = professionalId;
    }

    public int getAcademicId() {
        return academicId;
    }

    public void setAcademicId(int academicId) {
        this.academicId = academicId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getAuthorkey() {
        return authorkey;
    }

    public void setAuthorkey(String authorkey) {
        this.authorkey = authorkey;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdImage() {
        return thirdImage;
    }

    public void setThirdImage(String thirdImage) {
        this.thirdImage = thirdImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getChoosedCityName() {
        return choosedCityName;
    }

    public void setChoosedCityName(String choosedCityName) {
        this.choosedCityName = choosedCityName;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public String getAcademic() {
        return academic;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getIndividualResume() {
        return individualResume;
    }

    public void setIndividualResume(String individualResume) {
        this.individualResume = individualResume;
    }

    public String getTeacherAchievement() {
        return teacherAchievement;
    }

    public void setTeacherAchievement(String teacherAchievement) {
        this.teacherAchievement = teacherAchievement;
    }

    /**
     * 返回JSON字符串,UserSession.saveUser保存它,UserSession的构造方法按相同的key读回
     */
    @Override
    public String toString() {
        // A fresh User gives {"mid":-1,"type":0,...}: every int key with 0, except mid at -1, and
        // no string keys at all.
        JSONObject jsonObject = new JSONObject();
        try {
            // Readers look values up by key, so reordering these puts changes only the text and
            // not what is read back.
            jsonObject.put("mid", mid);
            jsonObject.put("loginName", loginName);
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("nickname", nickname);
            jsonObject.put("photoPath", photoPath);
            jsonObject.put("province", province);
            jsonObject.put("provinceName", provinceName);
            jsonObject.put("cityName", cityName);
            jsonObject.put("cityParentID", cityParentID);
            jsonObject.put("city", city);
            jsonObject.put("district", district);
            jsonObject.put("districtName", districtName);
            jsonObject.put("school", school);
            jsonObject.put("grade", grade);
            jsonObject.put("subject", subject);
            jsonObject.put("science", science);
            jsonObject.put("subjectId", subjectId);
            jsonObject.put("gradeId", gradeId);
            jsonObject.put("phone", phone);
            jsonObject.put("education", education);
            jsonObject.put("educationName", educationName);
            jsonObject.put("currentEdu", currentEdu);
            jsonObject.put("authorkey", authorkey);
            jsonObject.put("thirdName", thirdName);
            jsonObject.put("thirdImage", thirdImage);
            jsonObject.put("isBind", isBind);
            jsonObject.put("sex", sex);
            jsonObject.put("email", email);
            jsonObject.put("loginType", loginType);
            jsonObject.put("birthday", birthday);
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("choosedCityId", choosedCityId);
            jsonObject.put("choosedCityName", choosedCityName);
            jsonObject.put("choosedCityParentID", choosedCityParentID);
            jsonObject.put("qq", qq);
            jsonObject.put("workTime", workTime);
            jsonObject.put("individualResume", individualResume);
            jsonObject.put("teacherAchievement", teacherAchievement);
            jsonObject.put("professionalId", professionalId);
            jsonObject.put("professionalTitle", professionalTitle);
            jsonObject.put("academicId", academicId);
            jsonObject.put("academic", academic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
