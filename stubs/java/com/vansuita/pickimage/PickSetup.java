// Stand-in for the PickImage library's (com.vansuita.pickimage, JitPack only) PickSetup: the picker's
// settings; only the FileProvider authority (for a camera shot, which this stand-in does not offer) is
// set by the app, and it is kept.
package com.vansuita.pickimage;

public class PickSetup {

    private String mAuthority;

    public PickSetup() {}

    public PickSetup setAuthority(String authority) {
        mAuthority = authority;
        return this;
    }
}
