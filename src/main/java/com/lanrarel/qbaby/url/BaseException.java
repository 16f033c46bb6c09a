/*
 * Carries a server error code and a user-facing message through the network layer. The
 * one-argument constructor maps a known code to its message and falls back to the network-failure
 * text for any other code. The two-argument constructor stores the code and message as given.
 * getMessage returns this class's own field, not the message held by Exception.
 */
package com.lanrarel.qbaby.url;

public class BaseException extends Exception {
    public static final String DATA_ERROR = "通讯数据错误！";
    public static final String NET_ERROR = "网络不给力，请稍后再试！";
    
    /**
     * These defaults, code E001 with the data-error text, survive only the no-argument
     * constructor, since both other constructors overwrite both fields.
     */
    private String message = "通讯数据错误";
    private String messageCode = "E001";

    public BaseException() {
        super();
    }
    public BaseException(String messageCode) {
        super();
        this.messageCode = messageCode;
        
        // Codes are matched exactly and case-sensitively, so "e010" falls through to the final
        // else; a null code throws NullPointerException here because equals is called on it.
        if(messageCode.equals("E010"))      //用户未登录
            this.message = "用户未登录";
        else if(messageCode.equals("E011")) //旧密码不正确
            this.message = "旧密码不正确";
        else if(messageCode.equals("E012")) //用户名已存在
            this.message = "用户名已存在";
        else if(messageCode.equals("E013")) //邮箱已被使用
            this.message = "邮箱已被使用";
        else if(messageCode.equals("E014")) //用户不存在
            this.message = "用户不存在";
        else if(messageCode.equals("E015")) //邀请码不正确或者已经失效
            this.message = "邀请码不正确或已经失效";
        else if(messageCode.equals("E016")) //用户已经激活
            this.message = "用户已经激活";
        else if(messageCode.equals("E017")) //验证码不正确
            this.message = "验证码不正确";
        else if(messageCode.equals("E018")) //用户名或密码不正确
            this.message = "用户名或密码不正确"; 
        else if(messageCode.equals("E019")) //昵称已被使用
            this.message = "昵称已被使用";
        else if(messageCode.equals("E020")) //地址不存在
            this.message = "地址不存在";
        else if(messageCode.equals("E021")) //激活码已过期
            this.message = "激活码已过期";
        else if(messageCode.equals("E022")) //用户未激活
            this.message = "用户未激活";
        else if(messageCode.equals("E023")) //宝贝不存在或者没有操作权限
            this.message = "宝贝不存在或者没有操作权限";
        else if(messageCode.equals("E024")) //记录不存在或者没有操作权限
            this.message = "记录不存在或者没有操作权限";
        else if(messageCode.equals("E025")) //不能重复点赞
            this.message = "不能重复点赞";
        else if(messageCode.equals("E026")) //已经绑定过
            this.message = "已经绑定过";
        else if(messageCode.equals("E027")) //已经被其他账户绑定
            this.message = "已经被其他账户绑定";
        else if(messageCode.equals("E028")) //唯一绑定账户，不能解绑定
            this.message = "唯一绑定账户，不能解绑定";
        else if(messageCode.equals("E999")) //服务器错误
            this.message = "服务器错误";
        else{
            // Any unlisted code ends here, including the default E001: new BaseException("E001")
            // yields the network message, not the data-error one.
            this.message = "网络不给力，请稍后再试！";
        }
    }
    

    public BaseException(String type, String errorMsg) {
        super();
        if ("NET_ERROR".equals(type)) {
        } else if ("E999".equals(type)) {
        }
        // Neither argument is checked, so a null errorMsg makes getMessage return null.
        this.messageCode = type;
        this.message = errorMsg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
}
