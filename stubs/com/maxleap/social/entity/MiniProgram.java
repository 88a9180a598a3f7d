// Stands in for the MaxLeap social SDK's MiniProgram share parameters (the SDK is not served).
package com.maxleap.social.entity;

public class MiniProgram {
    public String path;
    public String webpageUrl;
    public String userName;
    public boolean withShareTicket;
    public int miniprogramType;
}
