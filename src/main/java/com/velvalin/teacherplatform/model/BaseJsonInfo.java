package com.velvalin.teacherplatform.model;

/**
 * 功能：用于校验的基本信息
 */
public class BaseJsonInfo {

    // 响应请求的错误代码
    private int mErrorCode = -1;
    // 响应的完成的json数据
    private String mJsonData;

    /**
     * 
     * json数据基础处理类
     * 
     * @param errorCode
     *            :服务器返回的错误代码
     * @param jsonData
     *            :响应的json数据
     */
    public BaseJsonInfo(int errorCode,String jsonData) {
        // This is the only constructor, so the -1 field default is always overwritten by the code
        // passed in.
        mErrorCode = errorCode;
        mJsonData = jsonData;
    }

    /**
     * 
     * 获取整个响应的json数据
     * 
     * @return: json 字符串
     */
    public String getJsonData(){
        return mJsonData;
    }

    /**
     * 
     * 返回该json的错误代码
     */
    public int getErrorCode(){
        return mErrorCode;
    }

}
