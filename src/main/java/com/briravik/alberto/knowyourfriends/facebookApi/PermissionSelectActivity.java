/*
 * Holds only the intent extra keys under which the permission picker returns its read,
 * write-privacy and publish choices.
 */
package com.briravik.alberto.knowyourfriends.facebookApi;

/**
 * The extras of the permission picker's result that MainActivity reads.
 */
public class PermissionSelectActivity {

    public static final String EXTRA_SELECTED_READ_PARAMS =
            "com.briravik.alberto.knowyourfriends.facebookApi.selectedReadParams";
    public static final String EXTRA_SELECTED_WRITE_PRIVACY =
            "com.briravik.alberto.knowyourfriends.facebookApi.selectedWritePrivacy";
    public static final String EXTRA_SELECTED_PUBLISH_PARAMS =
            "com.briravik.alberto.knowyourfriends.facebookApi.selectedPublishParams";
}
