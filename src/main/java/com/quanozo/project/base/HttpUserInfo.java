package com.quanozo.project.base;

/**
 * The signed-in user's profile as the server sends it (en/user/getUserInfo/v1).
 */
public class HttpUserInfo {
    public String uid;
    public String ename;
    public String phone;
    /** "" while the user has no level yet. */
    public String levelCode;
    /** For example "350L", or "". */
    public String lexileNumber;
    /** Energy-stone balance. */
    public int stoneNum;
    public boolean vip;
}
