package buka.tv.utils.config;

import okhttp3.MediaType;

/**
 * Body types of the requests.
 */
public class MediaTypes {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
