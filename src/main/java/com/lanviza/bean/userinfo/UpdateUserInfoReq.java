/*
 * Update request in which only the fields being changed are set; the rest stay null, which the
 * boxed Integer for sex also allows, unlike a primitive int that would default to 0.
 */
package com.lanviza.bean.userinfo;

import com.lanviza.bean.BaseBean;

/**
 * 修改用户信息（20020），只带要修改的项
 */
public class UpdateUserInfoReq extends BaseBean {

    private String userId;

    private String userName;

    /**
     * 1 男，2 女
     */
    private Integer userSex;

    /**
     * 头像图片的 Base64
     */
    private String photo;

    /**
     * fileType and fileName travel with photo; nothing here checks that the three are set
     * together.
     */
    private String fileType;

    private String fileName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null when sex is not part of this update.
     */
    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
