/*
 * Plain holder for login response fields: contact details, owner and addaname, owner, apartment
 * and flat ids, server base URL, update interval, auth cookie and version details, all public and
 * unvalidated.
 */
package com.bralenia.addagatekeeper.login.pojo;

import com.bralenia.addagatekeeper.Pojo.response.VersionDetail;

public class LoginData {
    public String phone;
    public String email;
    public String ownername;
    public String addaname;
    public long owner_id;
    public long apt_id;
    public long flat_id;
    public String base_url;
    public int gatekeeper_update_interval;
    public String auth_cookie;
    public VersionDetail versionDetail;
}
