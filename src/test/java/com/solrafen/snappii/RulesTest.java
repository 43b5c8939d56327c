/*
 * Robolectric tests of rules the job tests rest on: ranking of config sources, the file config
 * cache, app expiry, sign-up validation flags, and the mapping of server error bodies to API
 * exceptions. source builds a fixed ConfigProvider stub whose only varying parts are its version
 * and remote flag. Every other test calls its classes directly, with no server rule.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solrafen.snappii.application.FilesystemConfigCache;
import com.solrafen.snappii.application.configloader.ConfigLoader;
import com.solrafen.snappii.application.configloader.ConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.application.preview.PreviewAppInfo;
import com.solrafen.snappii.network.exceptions.AuthenticationTokenExpiredException;
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;
import com.solrafen.snappii.presentation.util.CommonUtil;
import com.solrafen.snappii.presentation.util.validation.UserValidatorKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The stub always returns "{}" and is always available; a null version gives a provider with
     * no ConfigVersion at all.
     */
    private static ConfigProvider source(Integer version, boolean remote) {
        return new ConfigProvider() {
            public String getConfig() {
                return "{}";
            }

            public ConfigVersion getVersion() {
                return version == null ? null : new ConfigVersion(version);
            }

            public boolean isAvailable() {
                return true;
            }

            public boolean isRemote() {
                return remote;
            }
        };
    }

    @Test
    public void configSourcesRankNewestFirstThenLocalBeforeRemote() {
        ConfigProvider remoteOld = source(3, true);
        ConfigProvider localNew = source(5, false);
        ConfigProvider remoteNew = source(5, true);
        ConfigProvider unversioned = source(null, true);
        // The input is shuffled, so the order comes from the sort: version 5 local, version 5
        // remote, version 3 remote, and the unversioned source last.
        List<?> sorted = new ConfigLoader(Arrays.asList(remoteOld, unversioned, remoteNew, localNew)).getSourcesSortedByVersion();

        assertEquals(Arrays.asList(localNew, remoteNew, remoteOld, unversioned), sorted);
        // getRemoteProvider returns remoteOld here, even though remoteNew is also remote and has a
        // higher version.
        assertSame(remoteOld, new ConfigLoader(Arrays.asList(localNew, remoteOld, remoteNew)).getRemoteProvider());
    }

    @Test
    public void theConfigCacheKeepsAnEncryptedConfigWithItsVersionAndForceMarker() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache-test");
        FilesystemConfigCache cache = new FilesystemConfigCache(dir);
        assertTrue(cache.isEmpty());

        cache.store("{\"title\":\"Secret\"}", new ConfigVersion(7), true);
        // A new cache instance on the same dir restores the config, so it is read back from disk
        // rather than held in memory.
        assertEquals("{\"title\":\"Secret\"}", new FilesystemConfigCache(dir).restore());
        // The .config file must not contain "Secret", so the config is not stored as plain text.
        assertFalse(new String(Files.readAllBytes(new File(dir, ".config").toPath())).contains("Secret"));
        // The stored version 7 must not count as newer than 7.
        assertFalse(cache.getVersion().isNewer(new ConfigVersion(7)));
        // Storing with true writes the .force marker, and the later store with false removes it.
        assertTrue(new File(dir, ".force").exists());

        cache.store("{}", new ConfigVersion(8), false);
        assertFalse(new File(dir, ".force").exists());
        // After clear the cache is empty again and reports a null version.
        cache.clear();
        assertTrue(cache.isEmpty());
        assertNull(cache.getVersion());
    }

    @Test
    public void appInfoExpiresOnlyOnceItsDateIsReached() {
        // A new info with no date is not expired, nor is one a minute ahead; a date one
        // millisecond in the past is.
        PreviewAppInfo info = new PreviewAppInfo();
        assertFalse(info.isExpired());
        info.setExpirationDate(new Date(System.currentTimeMillis() + 60_000));
        assertFalse(info.isExpired());
        info.setExpirationDate(new Date(System.currentTimeMillis() - 1));
        assertTrue(info.isExpired());
    }

    @Test
    public void signUpValidationFlagsEachFieldError() {
        // The result is a bitmask of flags; even fully filled fields return 1.
        assertEquals(1, UserValidatorKt.validateUserCredentials("Ann", "Co", "ann@example.com", "secret9", "secret9"));
        // Empty names and a short, unmatched password give 1|4|8|32|0x80, that is 173.
        assertEquals(1 | 4 | 8 | 32 | 0x80, UserValidatorKt.validateUserCredentials("", "", "ann@example.com", "abc", "abd"));
        // & ~1 clears the lowest bit so only the other flags are compared: empty email and
        // passwords give 2|16|0x100, that is 274.
        assertEquals(2 | 16 | 0x100, UserValidatorKt.validateUserCredentials("Ann", "Co", "", "", "") & ~1);
        // The login check gives 64|1, that is 65, for this email and password.
        assertEquals(64 | 1, UserValidatorKt.validateUserCredentialsLogin("ann@", "x"));
    }

    @Test
    public void serverErrorsBecomeApiExceptionsWithTheirCodes() {
        // A 403 body with code 22 maps to APP_IS_DISABLED; getMessageCode returns 22 for it and
        // 1002 for an exception that is not an API exception.
        SnappiiApiException plain = SnappiiApiExceptionHelper.fromResponse(
                "{\"error\":{\"code\":22,\"message\":\"Disabled\",\"isConstantError\":\"1\"}}", 403);
        assertEquals(SnappiiApiErrorCode.APP_IS_DISABLED, plain.getSnappiiApiErrorCode());
        assertTrue(SnappiiApiExceptionHelper.isAppDisabledException(plain));
        assertEquals(22, CommonUtil.INSTANCE.getMessageCode(plain));
        assertEquals(1002, CommonUtil.INSTANCE.getMessageCode(new IllegalStateException()));

        SnappiiApiException expired = SnappiiApiExceptionHelper.fromResponse(
                "{\"error\":{\"code\":50,\"message\":\"Token\",\"internalErrorInfo\":{\"code\":-2}}}", 401);
        assertTrue(expired instanceof AuthenticationTokenExpiredException);
        assertEquals(-2, expired.getSnappiiCode());
        // An unknown code 77 and a body with no error both map to UNKNOWN, and an empty body keeps
        // the HTTP code 502.
        assertEquals(SnappiiApiErrorCode.UNKNOWN, new SnappiiApiException("?", 500, 77).getSnappiiApiErrorCode());
        assertEquals(502, SnappiiApiExceptionHelper.fromResponse("", 502).getHttpCode());
        assertEquals(SnappiiApiErrorCode.UNKNOWN, SnappiiApiExceptionHelper.fromResponse("{}", 500).getSnappiiApiErrorCode());
    }
}
