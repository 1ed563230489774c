// Stand-in for com.mylhyl.acp (Acp runtime permissions): small working replacement written from this app's calls.
package com.mylhyl.acp;

/** The permissions one request asks for. */
public class AcpOptions {
    final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        /**
         * The library's builder also takes dialog texts.
         */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(permissions);
        }
    }
}
