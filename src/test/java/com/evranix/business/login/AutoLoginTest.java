/*
 * Checks the login state the app keeps across restarts against the backend replacement: gateway
 * auto login, web auto login from a stored token, logout, the ReactCookies module, and copying web
 * view cookies into native requests. Each test builds a plain Activity and reads the token store,
 * the SharedPreferences file where a token is expected under key result. Asynchronous steps are
 * checked with await, and callbacks report through a one-slot array that stays null until they are
 * called.
 */
package com.evranix.business.login;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.facebook.react.ReactInstanceManager;
import com.google.common.base.Strings;
import com.evranix.business.BusinessConfig;
import com.evranix.extension.network.AsyncPersistence;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewCookieManager;
import io.terminus.evranix.loginsync.LoginInfoSync;
import io.terminus.evranix.reactnative.RNCacheManager;
import io.terminus.evranix.util.EvranixHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Auto login and logout (native and by the ReactCookies module) against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends BackendTest {

    private Activity activity;
    private SharedPreferences tokenStore;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 is MODE_PRIVATE.
        tokenStore = activity.getSharedPreferences("io.terminus.evranix.login.AutoLoginManager", 0);
    }

    @Test
    public void gatewaySessionAndStoredTokenLogBackIn() {
        final Boolean[] result = new Boolean[1];
        BusinessConfig.gateWayAutoLogin(activity, ok -> result[0] = ok);
        // Without a session the gateway check answers false at once; the assertion runs with no
        // wait.
        assertEquals(false, result[0]);

        login();
        result[0] = null;
        BusinessConfig.gateWayAutoLogin(activity, ok -> result[0] = ok);
        await(() -> result[0] != null);
        assertTrue(result[0]);

        LoginInfoSync sync = new LoginInfoSync(activity.getApplication());
        // Loading the login page and then the index page is what makes LoginInfoSync store a
        // token; it is written asynchronously, hence the await.
        sync.interceptLoginURI(activity, EvranixConfig.getDomain() + "/login");
        sync.interceptLoginURI(activity, EvranixConfig.getDomain() + "/index");
        await(() -> tokenStore.getString("result", null) != null);

        // the next start: no cookie, session or flag, only the token
        WebViewCookieManager.removeCookie();
        EvranixHttpClient.removeAllCookie();
        AsyncPersistence.setSessionId(activity, "");
        LoginService.setLogin(false);
        result[0] = null;
        // webAutoLogin must log in from the token alone, set the login flag and put the msid
        // cookie back into the web view.
        BusinessConfig.webAutoLogin(activity.getApplication(), ok -> result[0] = ok);
        await(() -> result[0] != null);
        assertTrue(result[0]);
        assertTrue(LoginService.isLogin());
        assertTrue(WebViewCookieManager.getCookie(EvranixConfig.getDomainCore()).contains("msid="));
    }

    @Test
    public void aRefusedStoredTokenLeavesTheUserLoggedOut() {
        // A token the backend refuses: the callback answers false and the login flag stays off.
        tokenStore.edit().putString("result", "expired").commit();
        LoginService.setLogin(false);
        final Boolean[] result = new Boolean[1];
        BusinessConfig.webAutoLogin(activity.getApplication(), ok -> result[0] = ok);
        await(() -> result[0] != null);
        assertFalse(result[0]);
        assertFalse(LoginService.isLogin());
    }

    @Test
    public void logoutClearsCookiesTokenSessionAndFlag() {
        login();
        // A token is stored first so that its removal by Logout can be checked; Logout finishes
        // asynchronously, hence the await on the flag.
        tokenStore.edit().putString("result", "123").commit();
        LoginService.Logout(activity);
        await(() -> !LoginService.isLogin());
        assertEquals("", AsyncPersistence.getSessionId(activity));
        assertTrue(Strings.isNullOrEmpty(WebViewCookieManager.getCookie(EvranixConfig.getDomainCore())));
        assertNull(tokenStore.getString("result", null));
    }

    @Test
    public void reactCookiesSaveAJsLoginAndRemoveItEverywhere() {
        ReactInstanceManager host = RNCacheManager.getInstance().getReactInstanceManager();
        host.onHostResume(activity, null);
        Map<String, Object> login = new HashMap<>();
        login.put("sessionId", "s1");
        login.put("cookieName", "msid");
        login.put("domain", EvranixConfig.getDomainCore());
        // A far-future expiry, so the cookie is kept and can be read back.
        login.put("expiredAt", "Fri, 01 Jan 2100 00:00:00 GMT");
        // ayncCookies is the module's method as named; one call sets both the stored session id
        // and the msid web cookie.
        host.callMethod("ReactCookies", "ayncCookies", login);
        assertEquals("s1", AsyncPersistence.getSessionId(activity));
        assertEquals("msid=s1", WebViewCookieManager.getCookie(EvranixConfig.getDomainCore()));

        // removeAllCookies must clear both places it wrote.
        host.callMethod("ReactCookies", "removeAllCookies");
        assertEquals("", AsyncPersistence.getSessionId(activity));
        assertTrue(Strings.isNullOrEmpty(WebViewCookieManager.getCookie(EvranixConfig.getDomainCore())));
    }

    @Test
    public void everyWebCookieReachesTheNativeRequestsWhole() {
        // Native cookies are cleared first, so any found afterwards came over from the web view.
        EvranixHttpClient.removeAllCookie();
        WebViewCookieManager.setCookie(EvranixConfig.getDomainCore(), "msid=s1");
        // This value ends in "=", so the check shows cookie values are copied whole and not cut at
        // an "=".
        WebViewCookieManager.setCookie(EvranixConfig.getDomainCore(), "token=dG9rZW4=");
        // Loading the index page is the step that copies the web view cookies into the native
        // client.
        new LoginInfoSync(activity.getApplication()).interceptLoginURI(activity, EvranixConfig.getDomain() + "/index");
        Map<String, String> sent = new HashMap<>();
        for (Cookie cookie : EvranixHttpClient.getCookies(activity)) {
            sent.put(cookie.getName(), cookie.getValue());
        }
        assertEquals("s1", sent.get("msid"));
        assertEquals("dG9rZW4=", sent.get("token"));
    }

    /** Logs the user in as the login screen does; no session is stored yet, so one is fetched first. */
    private void login() {
        // Precondition: no session is stored, so login fetches one; afterwards the stored session
        // must equal the returned one, and a web cookie must be set.
        assertTrue(Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity)));
        String session = TestSupport.login(activity, TestSupport.USER, TestSupport.PASSWORD).getSessionId();
        assertEquals(session, AsyncPersistence.getSessionId(activity));
        assertFalse(Strings.isNullOrEmpty(WebViewCookieManager.getCookie(EvranixConfig.getDomainCore())));
    }
}
