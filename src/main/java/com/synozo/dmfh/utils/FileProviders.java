package com.synozo.dmfh.utils;

import androidx.core.content.FileProvider;

/**
 * FileProviders for the insurance card camera's authority (pub.devrel.easypermissions.provider)
 * and the video chat camera's (com.twilio.chat.provider): a manifest entry gives a provider one
 * authority, and the same class can't be entered twice.
 */
public final class FileProviders {
    private FileProviders() {
    }

    public static class Camera extends FileProvider {
    }

    public static class Chat extends FileProvider {
    }
}
