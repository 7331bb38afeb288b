package com.sylanix.businesslib.qiniu;

/** The storage endpoint the server names for uploads (/v2/api/api/ali-endpoint). */
public class EndPointBean {
    public String EndPoint;
}
