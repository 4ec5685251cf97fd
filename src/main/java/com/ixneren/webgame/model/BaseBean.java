/*
 * Common envelope of server responses: a status with code and message, paging counters and a
 * token. isCodeInvalid treats only a present, non-zero code as an error, so a missing status
 * passes.
 */
package com.ixneren.webgame.model;

public class BaseBean {
    public ResultState status;
    public int num;                 //列表中返回的记录数
    public String at;
    public String token;            //登录成功后生成的token
    public int total_num;           //记录总数
    public int total_page;          //分页的总页数
    public int cur_page;            //分页的当前页码

    public boolean isCodeInvalid() {
        return status != null && status.code != 0;
    }

    public class ResultState {
        public String msg;
        public int code;
    }
}
