package com.sysaro.msdk.entity;

/**
 * The game role the player is using, as the game reports it. It is kept on the current user
 * (and saved with it) and uploaded to the server. getOpenId() is null unless the role names its
 * own account.
 */
public class RoleEntity extends BaseEntity {
    /**
     * Separate from BaseEntity's value, because each serializable class carries its own.
     */
    private static final long serialVersionUID = 5021785342790615177L;

    /**
     * All fields are text as the game sends them, for example a level of "35". Convert them before
     * doing arithmetic.
     */
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    private String viplevel;
    private String remainder;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    /**
     * viplevel and remainder have setters but no getters, so code reading the role cannot see them
     * through accessors.
     */
    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    /**
     * The role's balance of game currency.
     */
    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }
}
