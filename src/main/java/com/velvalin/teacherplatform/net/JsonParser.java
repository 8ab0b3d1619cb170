/*
 * Turns JSON response text into the app's model beans, with one static method per payload shape
 * and no state shared between calls. Each method creates its result object first, fills it field
 * by field with org.json opt getters so that missing keys fall back to defaults such as 0, false
 * or an empty string, and then returns it. Nested arrays are often reached by reading the member
 * back as JSON text and parsing it again. Paged responses share parsePager for the pagination
 * fields that sit beside the list. Most methods catch JSONException and return a partly filled
 * result, while six declare it and leave handling to the caller.
 */
package com.velvalin.teacherplatform.net;

import com.velvalin.teacherplatform.model.AuthInfoBean;
import com.velvalin.teacherplatform.model.BannerBean;
import com.velvalin.teacherplatform.model.BasePagerBean;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.model.ClassHaveStudentBean;
import com.velvalin.teacherplatform.model.ClassStudentInfoBean;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.DistrictBean;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.model.MessageDetailBean;
import com.velvalin.teacherplatform.model.MessageResultBean;
import com.velvalin.teacherplatform.model.MicroCourseDirBean;
import com.velvalin.teacherplatform.model.MonthFeeBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicOpenBean;
import com.velvalin.teacherplatform.model.RecoCoursePackageBean;
import com.velvalin.teacherplatform.model.SchoolBean;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.model.StudentTaskDetailBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.model.TeacherStatusBean;
import com.velvalin.teacherplatform.model.TotalFeeBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.model.YearFeeBean;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.view.sortlistview.CharacterParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there are no fields; each call builds fresh beans and lists, so
 * results from different calls never share objects.
 */
public class JsonParser {

    /**
     * 获取课程工厂课程数据列表
     * 
     * @param jsonData
     * @return
     */
    public static BasePagerBean parseCourseFactoryCoursePackages(String jsonData) {
        // The raw payload is logged in full before any check, so empty input is logged too.
        LogUtils.log("zwc", "parseCourseFactoryCoursePackage--->jsonData = " + jsonData);
        // The list and an empty PagerBean are created up front so that every exit, including the
        // empty-input return and the catch path, hands back a result with both a pager and a data
        // list.
        List<CoursePackageBean> datas = new ArrayList<CoursePackageBean>();
        BasePagerBean result = new BasePagerBean();
        PagerBean pb = new PagerBean();
        try {
            if (StringUtils.isEmptyOrNull(jsonData)) {
                result.setDatas(datas);
                result.setPagerBean(pb);
                return result;
            }
            JSONObject obj = new JSONObject(jsonData);
            // The pager is read from the top-level object before the list is touched. If "result"
            // is missing, optString yields an empty string, new JSONArray throws, and the caller
            // still gets the pagination fields with an empty list.
            pb = parsePager(obj);
            // optString turns the nested array back into JSON text, which the next line parses
            // again as an array.
            String resultJson = obj.optString("result");
            JSONArray jsonArray = new JSONArray(resultJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                CoursePackageBean data = new CoursePackageBean();
                // Each element is read as a JSON object; the opt getters below leave 0, 0L or an
                // empty string for any key the element lacks.
                JSONObject objCourse = jsonArray.optJSONObject(i);
                data.setCourseId(objCourse.optInt("id"));
                data.setName(objCourse.optString("name"));
                data.setSubject(objCourse.optString("subject"));
                data.setEducation(objCourse.optInt("education"));
                data.setSourse(objCourse.optInt("source"));
                data.setPicPath(objCourse.optString("picPath"));
                data.setDescription(objCourse.optString("description"));
                // price and fee go through optLong, so a fractional amount such as 9.9 is cut to
                // 9.
                data.setPrice(objCourse.optLong("price"));
                data.setFee(objCourse.optLong("fee"));
                data.setPlaycount(objCourse.optInt("playcount"));
                data.setReshipCount(objCourse.optInt("reshipCount"));
                data.createTime = objCourse.optString("createTime");
                data.setVideoCutPath(objCourse.optString("videoCutPath"));
                // Beans are appended in the order of the server array.
                datas.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setPagerBean(pb);
        result.setDatas(datas);
        return result;
    }

    /**
     * 解析我的课程包数据
     * 
     * @param jsonData
     * @return
     */
    public static List<CoursePackageBean> parseMyCoursePackages(String jsonData) {
        LogUtils.log("zwc", "parseMyCoursePackage--->jsonData = " + jsonData);
        // The result is never null: empty input, a missing packageList or unparsable text all give
        // an empty list.
        List<CoursePackageBean> datas = new ArrayList<CoursePackageBean>();
        try {
            if (!StringUtils.isEmptyOrNull(jsonData)) {
                JSONObject obj = new JSONObject(jsonData);
                // Packages sit under packageList rather than result here, and no pagination is
                // read.
                String resultJson = obj.optString("packageList");
                if (!StringUtils.isEmptyOrNull(resultJson)) {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CoursePackageBean pBean = new CoursePackageBean();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // The same id is stored twice, as an int course id and as the string id
                        // field; a non-numeric id leaves the int at 0 while the string keeps the
                        // text.
                        pBean.setCourseId(jsonObject.optInt("id"));
                        pBean.id = jsonObject.optString("id");
                        pBean.createTime = jsonObject.optString("createTime");
                        pBean.setName(jsonObject.optString("name"));
                        pBean.setPicPath(jsonObject.optString("picPath"));
                        // Along with the package's own fields, the first video's id, name, picture
                        // and path are copied onto the package bean.
                        pBean.setVideoNum(jsonObject.optInt("videoNum"));
                        pBean.setReshipCount(jsonObject.optInt("reshipCount"));
                        pBean.setFirstVideoId(jsonObject.optInt("firstVideoId"));
                        pBean.setFirstVideoName(jsonObject.optString("firstVideoName"));
                        pBean.setFirstVideoPic(jsonObject.optString("firstVideoPic"));
                        pBean.setFirstVideoPath(jsonObject.optString("firstVideoPath"));
                        datas.add(pBean);
                    }
                }
            }
        } catch (JSONException e) {
            // Packages parsed before a failure are kept and returned.
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 获取推荐课程包--工厂课程---分页
     * 
     * @param jsonData
     * @return
     */
    public static BasePagerBean parseRecommendCourses(String jsonData) {
        LogUtils.log("zwc", "parseCourseFactoryRecommendCourse--->jsonData = " + jsonData);
        BasePagerBean result = new BasePagerBean();
        List<RecoCoursePackageBean> datas = new ArrayList<RecoCoursePackageBean>();
        try {
            // Empty input returns the new BasePagerBean without a pager or a data list set, unlike
            // parseCourseFactoryCoursePackages and parsePublicCourses, which set both on that
            // path.
            if (StringUtils.isEmptyOrNull(jsonData)) {
                return result;
            }
            JSONObject obj = new JSONObject(jsonData);
            String tempResult = obj.optString("result");
            // The pager is attached at once, so it survives a later failure while the list is
            // being parsed.
            PagerBean pager = parsePager(obj);
            result.setPagerBean(pager);
            // A missing result reads as an empty string and skips the loop, leaving an empty list.
            if (!StringUtils.isEmptyOrNull(tempResult)) {
                JSONArray jsonArray = new JSONArray(tempResult);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecoCoursePackageBean data = new RecoCoursePackageBean();
                    JSONObject obj1 = jsonArray.optJSONObject(i);
                    data.setCourseId(obj1.optInt("id"));
                    data.setFmid(obj1.optInt("fmid"));
                    data.setBasicPackageId(obj1.optInt("basicPackageId"));
                    // The key read here is recommandReason; the lookup only matches that exact
                    // spelling.
                    data.setRecommendReason(obj1.optString("recommandReason"));
                    data.setStatus(obj1.optInt("status"));
                    data.setCreateTime(obj1.optString("createTime"));
                    // buyTimes is read with optString, which also turns a numeric value into text,
                    // e.g. 12 becomes "12".
                    data.setBuyTimes(obj1.optString("buyTimes"));
                    data.setName(obj1.optString("name"));
                    data.setPicPath(obj1.optString("picPath"));
                    data.setDescription(obj1.optString("description"));
                    data.setPlayCount(obj1.optInt("playcount"));
                    data.setVideoNum(obj1.optInt("videoNum"));
                    data.setPrice(obj1.optLong("price"));
                    data.setFee(obj1.optLong("fee"));
                    datas.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // datas is attached after the try, so beans built before an interrupted loop are still
        // returned; the empty-input return never reaches this line.
        result.setDatas(datas);
        return result;
    }

    /**
     * 解析课程包中的课程
     * 
     * @param jsonData
     * @return
     */
    public static List<CoursePackageBean> parseCoursePackageCourses(String jsonData) {
        LogUtils.log("zwc", "parseCoursePackageCourse--->jsonData = " + jsonData);
        List<CoursePackageBean> datas = new ArrayList<CoursePackageBean>();
        try {
            if (!StringUtils.isEmptyOrNull(jsonData)) {
                // The payload is a bare JSON array rather than an object wrapping one, and no
                // pagination is read.
                JSONArray array = new JSONArray(jsonData);
                for (int i = 0; i < array.length(); i++) {
                    CoursePackageBean data = new CoursePackageBean();
                    JSONObject obj = array.optJSONObject(i);
                    data.setCourseId(obj.optInt("id"));
                    // The course name comes from the title key here, whereas the package parsers
                    // above read name.
                    data.setName(obj.optString("title"));
                    data.setSubject(obj.optString("subject"));
                    data.setEducation(obj.optInt("education"));
                    data.setSourse(obj.optInt("source"));
                    data.setPicPath(obj.optString("picPath"));
                    data.setDescription(obj.optString("description"));
                    data.setPrice(obj.optLong("price"));
                    data.setFee(obj.optLong("fee"));
                    data.setPlaycount(obj.optInt("playcount"));
                    data.setReshipCount(obj.optInt("reshipCount"));
                    data.createTime = obj.optString("createTime");
                    data.setVideoCutPath(obj.optString("videoCutPath"));
                    datas.add(data);
                }
            }
        } catch (JSONException e) {
            // Courses parsed before a failure are returned; invalid top-level text gives an empty
            // list.
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 获取公开课---工厂课程---分页
     * 
     * @param jsonData
     * @return
     */
    public static BasePagerBean parsePublicCourses(String jsonData) {
        LogUtils.log("zwc", "parseCourseFactoryPublicCourse--->jsonData = " + jsonData);
        List<PublicOpenBean> datas = new ArrayList<PublicOpenBean>();
        BasePagerBean result = new BasePagerBean();
        PagerBean pb = new PagerBean();
        try {
            if (StringUtils.isEmptyOrNull(jsonData)) {
                result.setDatas(datas);
                result.setPagerBean(pb);
                return result;
            }
            JSONObject obj = new JSONObject(jsonData);
            // As in parseCourseFactoryCoursePackages, the pager is read before the list, so a
            // missing or malformed result still yields pagination data with an empty list.
            pb = parsePager(obj);
            String resultJson = obj.optString("result");
            JSONArray jsonArray = new JSONArray(resultJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                PublicOpenBean data = new PublicOpenBean();
                JSONObject objCourse = jsonArray.optJSONObject(i);
                data.setCourseId(objCourse.optInt("id"));
                data.setTitle(objCourse.optString("title"));
                data.setSpecialId(objCourse.optInt("specialId"));
                data.setVideoCutPath(objCourse.optString("videoCutPath"));
                data.setVideoPic(objCourse.optString("videoPic"));
                data.setSort(objCourse.optInt("sort"));
                data.setStatus(objCourse.optInt("status"));
                data.setVideoTime(objCourse.optString("videoTime"));
                // This key is spelled recomandReason, unlike the recommandReason key read in
                // parseRecommendCourses; each lookup matches only its own spelling.
                data.setRecomandReason(objCourse.optString("recomandReason"));
                data.setCreateTime(objCourse.optString("createTime"));
                // markList is stored as text, so a nested array or object arrives as its JSON
                // serialisation.
                data.setMarkList(objCourse.optString("markList"));
                data.setReshipCount(objCourse.optInt("reshipCount"));
                datas.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both pager and list are set after the try, so a failure mid-loop still returns the items
        // built so far.
        result.setPagerBean(pb);
        result.setDatas(datas);
        return result;
    }

    /**
     * Reads only the img key into the banner's image URL. There is no empty check: an empty string
     * makes the JSONObject constructor throw JSONException, which is caught, and the bean comes
     * back with no URL set.
     */
    public static BannerBean parseBanner(String jsonData) {
        BannerBean banner = new BannerBean();
        try {
            JSONObject obj = new JSONObject(jsonData);
            banner.setImgUrl(obj.optString("img"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner;
    }

    /**
     * Copies the pagination fields that sit at the top level of a paged response, next to its
     * result array. Only opt getters are used, so it never throws: a response without paging
     * yields 0 for counts and indexes, false for firstPage and lastPage, and empty unit and
     * extInfo strings. It is called by the course-factory, recommended-course, public-course and
     * message-center parsers.
     */
    public static PagerBean parsePager(JSONObject obj) {
        PagerBean pgb = new PagerBean();
        pgb.setPageCount(obj.optInt("pageCount"));
        pgb.setUnit(obj.optString("unit"));
        // optBoolean also accepts the strings "true" and "false", so flags sent as text are still
        // read.
        pgb.setLastPage(obj.optBoolean("lastPage"));
        pgb.setNextPage(obj.optInt("nextPage"));
        pgb.setStartIndex(obj.optInt("startIndex"));
        pgb.setTotalCount(obj.optInt("totalCount"));
        pgb.setPageSize(obj.optInt("pageSize"));
        pgb.setExtInfo(obj.optString("extInfo"));
        pgb.setEndIndex(obj.optInt("endIndex"));
        pgb.setCurrentPage(obj.optInt("currentPage"));
        pgb.setFirstPage(obj.optBoolean("firstPage"));
        pgb.setPreviousPage(obj.optInt("previousPage"));
        return pgb;
    }

    /**
     * 消息中心解析
     * 
     * @param jsonData
     * @return
     */
    public static MessageResultBean parseMessageResult(String jsonData) {
        LogUtils.log("zwc", "jsonData = " + jsonData);
        ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
        MessageResultBean result = new MessageResultBean();
        try {
            // No empty check precedes this; empty text makes the constructor throw JSONException,
            // and the catch returns the bean with neither pager nor list set.
            JSONObject obj = new JSONObject(jsonData);
            String resultJson = obj.optString("result");
            PagerBean pagerBean = parsePager(obj);
            // A missing result (empty string) and a literal empty array both short-cut here,
            // returning the pager with an empty list and no further parsing.
            if (StringUtils.isEmptyOrNull(resultJson) || "[]".equals(resultJson)) {
                result.setPagerBean(pagerBean);
                result.setLists(messages);
                return result;
            }
            JSONArray array = new JSONArray(resultJson);
            for (int i = 0; i < array.length(); i++) {
                MessageBean msg = new MessageBean();
                // getJSONObject, unlike optJSONObject, throws for a non-object element; the catch
                // then skips the setLists and setPagerBean calls below, so none of the partly
                // built messages reach the caller.
                JSONObject obj2 = array.getJSONObject(i);
                msg.setMid(obj2.optInt("fmid"));
                msg.setMsgId(obj2.optInt("id"));
                msg.setTitle(obj2.optString("title"));
                msg.setContent(obj2.optString("content"));
                // The timestamp key is creatTime here, while parseMessages reads createTime.
                msg.setCreateTime(obj2.optString("creatTime"));
                msg.setSeeStatus(obj2.optInt("seeStatus"));
                msg.setUserName(obj2.optString("userName"));
                messages.add(msg);
            }
            result.setLists(messages);
            result.setPagerBean(pagerBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only isAuthorized, which is 0 when the key is missing; a parse error skips the setter
     * altogether. Logging here goes through the xUtils LogUtils rather than the app's own LogUtils
     * used elsewhere in this class.
     */
    public static TeacherStatusBean parseTeacherStatus(String jsonData) {
        com.lidroid.xutils.util.LogUtils.d("zwc==" + jsonData);
        TeacherStatusBean status = new TeacherStatusBean();
        try {
            JSONObject obj = new JSONObject(jsonData);
            status.setIsAuthorized(obj.optInt("isAuthorized"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds a fee tree: an overall total from summary, then one YearFeeBean per entry of result,
     * each with a yearly total from yearStatData and a list of MonthFeeBean built from data.
     * Nested objects and arrays are read as text and parsed again at each level.
     */
    public static TotalFeeBean parseTotalFee(String jsonData) {
        TotalFeeBean tfBean = new TotalFeeBean();
        List<YearFeeBean> yfBeans = new ArrayList<YearFeeBean>();
        try {
            JSONObject obj = new JSONObject(jsonData);
            String tJson = obj.optString("summary");
            // Without a summary object nothing else is read, so the year list stays unset even
            // when result holds data.
            if (!StringUtils.isEmptyOrNull(tJson)) {
                JSONObject tObj = new JSONObject(tJson);
                // optDouble gives NaN for a missing total, and the float cast keeps it NaN; a
                // value such as 1234.56 becomes 1234.56f, which may lose digits beyond float
                // precision.
                tfBean.setTotal((float) tObj.optDouble("total"));

                String yearJson = obj.optString("result");
                if (!StringUtils.isEmptyOrNull(yearJson)) {
                    JSONArray array = new JSONArray(yearJson);
                    List<MonthFeeBean> mfBeans;
                    for (int i = 0; i < array.length(); i++) {
                        // A fresh month list is made for every year so that years never share
                        // month entries.
                        mfBeans = new ArrayList<MonthFeeBean>();
                        YearFeeBean yfBean = new YearFeeBean();
                        JSONObject obj1 = array.getJSONObject(i);
                        yfBean.setYear(obj1.optInt("year"));
                        String mJson = obj1.optString("data");
                        String totalJson = obj1.optString("yearStatData");
                        // A year without yearStatData keeps its bean's default total but can still
                        // be added below.
                        if (!StringUtils.isEmptyOrNull(totalJson)) {
                            JSONObject totalObj = new JSONObject(totalJson);
                            yfBean.setTotal((float) totalObj.optDouble("total"));
                        }
                        // A year is added only when its data string is non-empty; a year with no
                        // data key is dropped entirely even if it had a total, while "[]" adds it
                        // with an empty month list.
                        if (!StringUtils.isEmptyOrNull(mJson)) {
                            JSONArray mArray = new JSONArray(mJson);
                            for (int j = 0; j < mArray.length(); j++) {
                                JSONObject obj2 = mArray.getJSONObject(j);
                                MonthFeeBean mfBean = new MonthFeeBean();
                                mfBean.setMonthNum(obj2.optInt("month"));
                                // The key read is datailInfo; months without it are skipped and
                                // never reach the list, though their month number was already
                                // read.
                                String infoJson = obj2.optString("datailInfo");
                                if (!StringUtils.isEmptyOrNull(infoJson)) {
                                    // The detail text is looked up a second time rather than
                                    // reusing infoJson; both reads return the same string.
                                    JSONObject infoObj = new JSONObject(
                                            obj2.optString("datailInfo"));
                                    mfBean.setMonthFee((float) infoObj.optDouble("monthFee"));
                                    // factoryFee is stored through setKcbFee.
                                    mfBean.setKcbFee((float) infoObj.optDouble("factoryFee"));
                                    mfBean.setStFee((float) infoObj.optDouble("stFee"));
                                    mfBean.setHdFee((float) infoObj.optDouble("hdFee"));
                                    mfBean.setDyFee((float) infoObj.optDouble("dyFee"));
                                    // month is read twice: as an int from the outer entry for
                                    // setMonthNum and as a string from the detail object for
                                    // setMonth.
                                    mfBean.setMonth(infoObj.optString("month"));
                                    mfBeans.add(mfBean);
                                }
                            }
                            yfBean.setMonthFeeBeanList(mfBeans);
                            yfBeans.add(yfBean);
                        }

                    }
                    // The year list is attached only after the loop; a JSONException from
                    // getJSONObject or a nested parse skips this line, leaving the list unset
                    // while the overall total stays filled.
                    tfBean.setYearFeeBeanList(yfBeans);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tfBean;
    }

    /**
     * 獲取用戶信息
     * 
     * @param jsonData
     * @return
     */
    public static User parseUser(String jsonData) {
        User user = new User();
        // Empty input returns a User with no fields set. Once the constructor succeeds the opt
        // getters cannot throw, so a parse error can only leave the whole user empty.
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                user.setMid(obj.optInt("fmid"));
                user.setName(obj.optString("realName"));
                // Several fields come as a name and id pair from separate keys, e.g. teachNical
                // with teachNicalId and highEducationName with highEducation.
                user.setProfessionalTitle(obj.optString("teachNical"));
                user.setProfessionalId(obj.optInt("teachNicalId"));
                user.setAcademic(obj.optString("highEducationName"));
                user.setAcademicId(obj.optInt("highEducation"));
                user.setSubject(obj.optString("subjectName"));
                user.setSchool(obj.optString("school"));
                user.setWorkTime(obj.optString("teachTime"));
                user.setQq(obj.optString("qq"));
                user.setProvinceName(obj.optString("provinceName"));
                user.setDistrictName(obj.optString("areaName"));
                user.setCityName(obj.optString("cityName"));
                // educationName feeds setGrade, while setEducationName reuses highEducationName,
                // the same value already given to setAcademic.
                user.setGrade(obj.optString("educationName"));
                user.setEducationName(obj.optString("highEducationName"));
                user.setSex(obj.optInt("sex"));
                user.setProvince(obj.optInt("provinceId"));
                user.setDistrict(obj.optInt("districtId"));
                user.setCity(obj.optInt("cityId"));
                user.setSchoolId(obj.optInt("schoolId"));
                // The grade id comes from education, paired with educationName above.
                user.setGradeId(obj.optInt("education"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return user;
    }

    /**
     * 解析授权信息
     * 
     * @param jsonData
     * @return
     */
    public static AuthInfoBean parseAuthInfo(String jsonData) {
        AuthInfoBean bean = new AuthInfoBean();
        // Empty input or invalid JSON returns the bean without any setter called.
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                bean.setAuthId(obj.optInt("id"));
                // The authorisation code is taken from the name key.
                bean.setAuthCode(obj.optString("name"));
                bean.setSchoolId(obj.optInt("schoolId"));
                bean.setStatus(obj.optInt("status"));
                bean.setType(obj.optInt("type"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * 支持返回学校数据的解析
     * 
     * @param jsonData
     * @return
     */
    public static List<SchoolBean> parseSchools(String jsonData) {
        List<SchoolBean> schools = new ArrayList<SchoolBean>();
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                // The payload is a bare array of schools; elements that are not objects are
                // skipped rather than failing the parse.
                JSONArray array = new JSONArray(jsonData);
                SchoolBean school;
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    school = new SchoolBean();
                    // The sort letter is the first character of the pinyin of the name,
                    // upper-cased; e.g. a pinyin starting with b gives "B", while one starting
                    // with a digit or symbol fails the [A-Z] match and falls back to "#".
                    String pinyin = CharacterParser.getInstance().toPinyin(obj.optString("name"))
                            .substring(0, 1).toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        school.setSortLetters(pinyin.toUpperCase());
                    } else {
                        school.setSortLetters("#");
                    }
                    school.setSchoolId(obj.optInt("id"));
                    school.setCrmId(obj.optString("crmId"));
                    school.setName(obj.optString("name"));
                    school.setFullName(obj.optString("fullName"));
                    school.setType(obj.optInt("type"));
                    school.setFirstLetter(obj.optString("firstLetter"));
                    // Province, area and district ids are kept as strings here, while
                    // parseDistricts stores its id as an int.
                    school.setProvinceId(obj.optString("provinceId"));
                    school.setAreaId(obj.optString("areaId"));
                    school.setDistrictId(obj.optString("districtId"));
                    school.setmName(obj.optString("mName"));
                    school.setStatus(obj.optString("status"));
                    school.setCreateUser(obj.optString("createUser"));
                    school.setCreateTime(obj.optString("createTime"));
                    school.setModifyUser(obj.optString("modifyUser"));
                    school.setModifyTime(obj.optString("modifyTime"));
                    school.setSchoolImg(obj.optString("schoolImg"));
                    school.setSchoolDesc(obj.optString("schoolDesc"));
                    schools.add(school);
                }
            } catch (JSONException e1) {
                // Schools parsed before a failure are returned with the list.
                e1.printStackTrace();
            }
        }
        return schools;
    }

    /**
     * 区县信息解析
     * 
     * @param jsonData
     * @return
     */
    public static List<DistrictBean> parseDistricts(String jsonData) {
        List<DistrictBean> districts = new ArrayList<DistrictBean>();
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                JSONArray array = new JSONArray(jsonData);
                DistrictBean district;
                for (int i = 0; i < array.length(); i++) {
                    // Non-object entries are skipped, and the sort letter follows the same rule as
                    // parseSchools.
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    district = new DistrictBean();
                    String pinyin = CharacterParser.getInstance().toPinyin(obj.optString("name"))
                            .substring(0, 1).toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        district.setSortLetters(pinyin.toUpperCase());
                    } else {
                        district.setSortLetters("#");
                    }
                    district.setDistrictId(obj.optInt("id"));
                    district.setName(obj.optString("name"));
                    district.setAreaCode(obj.optString("areacode"));
                    // isCounty is read with optBoolean, so a missing key means false.
                    district.setCounty(obj.optBoolean("isCounty"));
                    districts.add(district);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return districts;
    }

    /**
     * 解析微课目录（三级专题节点）
     * 
     * @param jsonData
     * @return
     */
    public static MicroCourseDirBean parseMicroCourseDir(String jsonData) {
        LogUtils.log("zwc==urlCourseListStr==jsonData = " + jsonData);
        MicroCourseDirBean dirBean = new MicroCourseDirBean();
        ArrayList<CourseNode> nodes = new ArrayList<CourseNode>();
        // Empty input returns null rather than an empty bean, so callers must check for null.
        if (StringUtils.isEmptyOrNull(jsonData)) {
            dirBean = null;
        } else {
            try {
                JSONObject obj = new JSONObject(jsonData);
                dirBean.setSchoolBookId(obj.optInt("schoolBookId"));
                dirBean.setSchoolBookName(obj.optString("schoolBookName"));
                // A missing specialList gives an empty string, the JSONArray constructor throws,
                // and the bean comes back with only the book id and name set.
                String specialJson = obj.optString("specialList");
                JSONArray array = new JSONArray(specialJson);
                // The tree is read to at most three levels: top nodes, their childrens, and leaf
                // nodes below those; childrens entries under a leaf are not read.
                for (int i = 0; i < array.length(); i++) {
                    CourseNode node = new CourseNode();
                    JSONObject obj1 = array.optJSONObject(i);
                    node.setName(obj1.optString("name"));
                    node.setLayer(obj1.optInt("layer"));
                    node.setSpecialId(obj1.optInt("id"));
                    node.setPassVideoNum(obj1.optInt("videoNum"));
                    // childrens is optional at each level; when it is absent the node's child list
                    // is left unset rather than empty.
                    JSONArray childArray = obj1.optJSONArray("childrens");
                    if (childArray != null) {
                        ArrayList<CourseNode> childNodes = new ArrayList<CourseNode>();
                        for (int j = 0; j < childArray.length(); j++) {
                            CourseNode childNode = new CourseNode();
                            JSONObject obj2 = childArray.optJSONObject(j);
                            childNode.setName(obj2.optString("name"));
                            childNode.setLayer(obj2.optInt("layer"));
                            childNode.setSpecialId(obj2.optInt("id"));
                            childNode.setPassVideoNum(obj2.optInt("videoNum"));
                            JSONArray leafArray = obj2.optJSONArray("childrens");
                            if (leafArray != null) {
                                ArrayList<CourseNode> leafNodes = new ArrayList<CourseNode>();
                                for (int k = 0; k < leafArray.length(); k++) {
                                    CourseNode leafNode = new CourseNode();
                                    JSONObject obj3 = leafArray.optJSONObject(k);
                                    leafNode.setName(obj3.optString("name"));
                                    leafNode.setLayer(obj3.optInt("layer"));
                                    leafNode.setSpecialId(obj3.optInt("id"));
                                    leafNode.setPassVideoNum(obj3.optInt("videoNum"));
                                    // Only leaf nodes carry the first video's id, name, picture,
                                    // path and source; upper nodes hold just name, layer, id and
                                    // video count.
                                    leafNode.setFirstVideoId(obj3.optInt("firstVideoId"));
                                    leafNode.setFirstVideoName(obj3.optString("firstVideoName"));
                                    leafNode.setFirstVideoPic(obj3.optString("firstVideoPic"));
                                    leafNode.setFirstVideoPath(obj3.optString("firstVideoPath"));
                                    leafNode.setFirstVideoSource(obj3.optInt("firstVideoSource"));
                                    leafNodes.add(leafNode);
                                }
                                childNode.setChildrens(leafNodes);
                            }
                            childNodes.add(childNode);
                        }
                        node.setChildrens(childNodes);
                    }
                    nodes.add(node);
                    // setDirs runs on each pass with the same list, so the bean already holds
                    // every node added so far if a later element fails; an empty specialList never
                    // calls it and leaves dirs unset.
                    dirBean.setDirs(nodes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dirBean;
    }

    /**
     * Unlike the catching parsers above, this one lets JSONException reach the caller and returns
     * null, not an empty list, for empty input. A non-object entry aborts the whole call because
     * getJSONObject throws.
     */
    public static ArrayList<TaskDetailsBean> parseTaskDetails(String jsonData)
            throws JSONException {
        ArrayList<TaskDetailsBean> tds = null;
        if (StringUtils.isEmptyOrNull(jsonData)) {
            return tds;
        }
        tds = new ArrayList<TaskDetailsBean>();
        JSONArray array = new JSONArray(jsonData);
        for (int i = 0; i < array.length(); i++) {
            TaskDetailsBean td = new TaskDetailsBean();
            JSONObject obj = array.getJSONObject(i);
            td.setTaskId(obj.optInt("taskId"));
            // taskDesc is stored as the message and taskName as the video title; targetId is kept
            // as a string video id.
            td.setMessage(obj.optString("taskDesc"));
            td.setVedioTitle(obj.optString("taskName"));
            td.setTime(obj.optString("createTime"));
            td.setAllPeople(obj.optInt("taskReleaseNum"));
            td.setSucessPeople(obj.optInt("taskCompleteNum"));
            td.setImgUrl(obj.optString("coverPic"));
            td.setVedioId(obj.optString("targetId"));
            td.setType(obj.optInt("type"));
            td.setVedioPath(obj.optString("targetPath"));
            td.setTaskAudioDesc(obj.optString("taskAudioDesc"));
            td.setPlaytimes(obj.optInt("playtimes"));
            td.setTaskDescType(obj.optInt("taskDescType"));
            tds.add(td);
        }
        return tds;
    }

    /**
     * Reads a task's per-student rows, stamping each with the caller's taskId and the response's
     * totalNum. It returns null for empty input and throws JSONException when studentList is
     * missing or not an array, because getJSONArray is used.
     */
    public static ArrayList<StudentTaskDetailBean> parseStudentTaskDetails(String jsonData,
            String taskId)
            throws JSONException {
        ArrayList<StudentTaskDetailBean> stds = null;
        if (StringUtils.isEmptyOrNull(jsonData)) {
            return stds;
        }
        stds = new ArrayList<StudentTaskDetailBean>();
        JSONObject total = new JSONObject(jsonData);
        int count = 0;
        // totalNum defaults to 0 when absent; the same count goes onto every row, e.g. totalNum 30
        // with five students gives five beans each holding 30.
        if (total.has("totalNum")) {
            count = total.optInt("totalNum");
        }
        JSONArray array = total.getJSONArray("studentList");
        for (int i = 0; i < array.length(); i++) {
            StudentTaskDetailBean std = new StudentTaskDetailBean();
            JSONObject obj = array.getJSONObject(i);
            std.setId(obj.optInt("id"));
            std.setTaskId(taskId);
            std.setStudentId(obj.optInt("studentId"));
            std.setStudentName(obj.optString("studentName"));
            std.setStudentSendMessageNum(obj.optInt("studentSendMessageNum"));
            std.setTeacherSendMessageNum(obj.optInt("teacherSendMessageNum"));
            std.setStudentPhotoPath(obj.optString("studentPhotoPath"));
            // Any non-zero evaStatus, e.g. 2, sets the call flag to true; a missing key reads as 0
            // and sets it false.
            if (obj.optInt("evaStatus") == 0) {
                std.setCall(false);
            } else {
                std.setCall(true);
            }
            std.setCount(count);
            stds.add(std);
        }
        return stds;
    }

    /**
     * 获取班级-学生列表
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static ArrayList<ClassHaveStudentBean> parseClassHaveStudents(String jsonData)
            throws JSONException {
        ArrayList<ClassHaveStudentBean> classHaveStudentBeans = null;
        // Empty input returns null, and any JSONException propagates to the caller.
        if (StringUtils.isEmptyOrNull(jsonData)) {
            return classHaveStudentBeans;
        }
        classHaveStudentBeans = new ArrayList<ClassHaveStudentBean>();
        JSONArray array = new JSONArray(jsonData);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Class id and name come from tcId and tcName and are passed to the constructor
            // instead of through setters.
            ClassHaveStudentBean classHaveStudentBean = new ClassHaveStudentBean(
                    obj.optInt("tcId"), obj.optString("tcName"));
            JSONArray jsonArray = obj.optJSONArray("studentList");
            // A class without studentList is still added, with its student list left unset rather
            // than empty.
            if (jsonArray != null) {
                ArrayList<StudentBean> stdBeans = new ArrayList<StudentBean>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                    StudentBean stdBean = new StudentBean();
                    // Only id, studentName and studentPhotoPath are read for each student.
                    stdBean.set_Id(jsonObject.optInt("id"));
                    stdBean.setName(jsonObject.optString("studentName"));
                    stdBean.setPicPath(jsonObject.optString("studentPhotoPath"));
                    stdBeans.add(stdBean);
                }
                classHaveStudentBean.setStudentBean(stdBeans);
            }
            classHaveStudentBeans.add(classHaveStudentBean);
        }
        return classHaveStudentBeans;
    }

    /**
     * 获取班级信息
     * 
     * @param jsonData
     * @return
     */
    public static List<ClassBean> parseClasses(String jsonData) {
        List<ClassBean> classBeans = new ArrayList<ClassBean>();
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                // Classes are nested under trainingClassList, read as text and parsed again;
                // non-object entries are skipped.
                String result = obj.optString("trainingClassList");
                if (!StringUtils.isEmptyOrNull(result)) {
                    JSONArray array = new JSONArray(result);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj2 = array.optJSONObject(i);
                            if (obj2 != null) {
                                ClassBean classBean = new ClassBean();
                                classBean.setClassId(obj2.optInt("id"));
                                classBean.setName(obj2.optString("name"));
                                // The student count num is stored as a string, and the url value
                                // becomes the QR code address.
                                classBean.setStudentNum(obj2.optString("num"));
                                classBean.setQrCodeUrl(obj2.optString("url"));
                                classBean.setTcCode(obj2.optString("tcCode"));
                                classBeans.add(classBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return classBeans;
    }

    /**
     * Reads a bare array into StudentBeans holding the name, the school name, the content text as
     * description and the picture path. It returns an empty list for empty or invalid input and
     * skips non-object entries.
     */
    public static List<StudentBean> parseStudents(String jsonDate) {
        List<StudentBean> students = new ArrayList<StudentBean>();
        if (!StringUtils.isEmptyOrNull(jsonDate)) {
            try {
                JSONArray array = new JSONArray(jsonDate);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            StudentBean student = new StudentBean();
                            student.setName(obj.optString("studentName"));
                            student.setSchool(obj.optString("schoolName"));
                            student.setDescription(obj.optString("content"));
                            student.setPicPath(obj.optString("picPath"));
                            students.add(student);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return students;
    }

    /**
     * 获取班级下的学生列表
     * 
     * @param jsonData
     * @return
     */
    public static List<ClassStudentInfoBean> parseClassStudents(String jsonData) {
        List<ClassStudentInfoBean> classStudentInfoBeans = new ArrayList<ClassStudentInfoBean>();
        if (!StringUtils.isEmptyOrNull(jsonData)) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                // Students sit under the students key; each keeps id, name and the url value as
                // its picture path, and non-object entries are skipped.
                String studentJson = obj.optString("students");
                if (!StringUtils.isEmptyOrNull(studentJson)) {
                    JSONArray jsonArray = new JSONArray(studentJson);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ClassStudentInfoBean bean = new ClassStudentInfoBean();
                                bean.setStuId(jsonObject.optInt("id"));
                                bean.setStuName(jsonObject.optString("name"));
                                bean.setStuPicPath(jsonObject.optString("url"));
                                classStudentInfoBeans.add(bean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return classStudentInfoBeans;
    }

    /**
     * Returns null both for empty input and when messageList is missing or empty, so a caller
     * cannot tell these cases apart from the result. JSONException from the outer parse or from a
     * non-object element propagates.
     */
    public static ArrayList<MessageBean> parseMessages(String jsonDate)
            throws JSONException {
        ArrayList<MessageBean> messages = null;
        if (!StringUtils.isEmptyOrNull(jsonDate)) {
            JSONObject obj = new JSONObject(jsonDate);
            obj.optInt("totalMessageNum");
            messages = new ArrayList<MessageBean>();
            JSONArray array = obj.optJSONArray("messageList");
            if (array == null || array.length() == 0) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                MessageBean messageResultBean = new MessageBean();
                JSONObject obj1 = array.getJSONObject(i);
                messageResultBean.setMsgId(obj1.optInt("messageId"));
                messageResultBean.setSender(obj1.optInt("sender"));
                messageResultBean.setContent(obj1.optString("message"));
                messageResultBean.setUserName(obj1.optString("studentName"));
                messageResultBean.setCreateTime(obj1.optString("createTime"));
                // type is applied only when present, so messages without it keep the bean's
                // default msgType instead of being set to 0.
                if (obj1.has("type")) {
                    messageResultBean.setMsgType(obj1.optInt("type"));
                }
                messages.add(messageResultBean);
            }
        }
        return messages;
    }

    /**
     * Uses the same envelope as parseMessages, including null for empty input or an empty
     * messageList, but each detail keeps only the message text and studentName; JSONException
     * propagates.
     */
    public static ArrayList<MessageDetailBean> parseMessageDetails(String jsonDate)
            throws JSONException {
        ArrayList<MessageDetailBean> messages = null;
        if (!StringUtils.isEmptyOrNull(jsonDate)) {
            JSONObject obj = new JSONObject(jsonDate);
            obj.optInt("totalMessageNum");
            messages = new ArrayList<MessageDetailBean>();
            JSONArray array = obj.optJSONArray("messageList");
            if (array == null || array.length() == 0) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                MessageDetailBean messageResultBean = new MessageDetailBean();
                JSONObject obj1 = array.getJSONObject(i);
                messageResultBean.setContent(obj1.optString("message"));
                messageResultBean.setUserName(obj1.optString("studentName"));
                messages.add(messageResultBean);
            }
        }
        return messages;
    }

    /**
     * Returns null for empty input and an empty string when the object has no desc key; malformed
     * text throws JSONException to the caller.
     */
    public static String parseDesc(String jsonDate) throws JSONException {
        if (StringUtils.isEmptyOrNull(jsonDate)) {
            return null;
        }
        JSONObject obj = new JSONObject(jsonDate);
        return obj.optString("desc");
    }
}
