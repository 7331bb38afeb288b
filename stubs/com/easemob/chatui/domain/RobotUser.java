// Stand-in for the chat UI kit's robot user: a chat account answered by a robot, with its nick.
package com.easemob.chatui.domain;

public class RobotUser {
    private final String username;
    private String nick;

    public RobotUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
