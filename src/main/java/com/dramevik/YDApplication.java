/*
 * Keeps the signed-in user in memory and in shared preferences, and signs every HTTP request.
 * Startup registers fixed request parameters, the version-check and permission-tip addresses, and
 * a request listener that adds a "token" header built by getToken. setUser is the single place
 * that changes the user: it updates the cached field, the "userId" request parameter and the
 * stored JSON together. getLoginUser reloads that JSON lazily after a restart, and getToken
 * encrypts a per-call string with an embedded RSA public key.
 */
package com.dramevik;

import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.BaseApplication;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.push.PHConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.dramevik.entity.UserEntity;
import com.dramevik.server.ServerRequest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import okhttp3.Request;

import org.apache.commons.lang3.StringUtils;

/**
 * 程序入口
 */
public class YDApplication extends BaseApplication {

    private static final String UserInfoKey = "UserInfo";

    private static UserEntity user;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        OKHttpUtils.addFinalParams("mobile", true);
        //设定型号
        OKHttpUtils.addFinalParams("model", "android");
        //添加版本检测地址
        BaseRequest.checkVersionUrl = ServerRequest.getMainUrl() + "appshare/version?pkg=" + getPackageName();
        //弹框权限提示页面地址
        AConfig.setRequestPermissionsTipHtml(ServerRequest.firstTipAuthUrl());
        AConfig.setSlideMaxTouchX(DensityUtils.dip2px(50));
        // Runs before each request is sent, so every call gets a freshly encrypted token. When
        // getToken returns null or empty, the header is left off rather than sent blank.
        OKHttpUtils.setOnRequestListener(new OKHttpUtils.OnRequestListener() {
            @Override
            public void onBeforeRequest(Request.Builder requestBuilder) {
                String token = getToken();
                if (StringUtils.isNotEmpty(token)) {
                    requestBuilder.header("token", token);
                }
            }
        });
        PHConfig.initConfig(this);
    }

    /**
     * Lazily restores the user from the JSON stored under UserInfoKey the first time it is needed
     * after process start. Going through setUser also re-registers the "userId" request parameter.
     * When nothing is stored, this returns null.
     */
    public static UserEntity getLoginUser() {
        if (user == null && BaseAppUtils.memoryDataInfo.getString(UserInfoKey, null) != null) {
            setUser(JSON.parseObject(BaseAppUtils.memoryDataInfo.getString(UserInfoKey, null), UserEntity.class));
        }
        return user;
    }

    /**
     * Passing null signs the user out: "userId" becomes -1 and the stored JSON is removed. apply
     * writes to disk asynchronously, but the static field is set at once.
     */
    public static UserEntity setUser(UserEntity user) {
        SharedPreferences.Editor editor = BaseAppUtils.memoryDataInfo.edit();
        YDApplication.user = user;
        if (user != null) {
            OKHttpUtils.addFinalParams("userId", user.getUserId());
            editor.putString(UserInfoKey, JSON.toJSONString(user));
        } else {
            OKHttpUtils.addFinalParams("userId", -1);
            editor.remove(UserInfoKey);
        }
        editor.apply();
        return user;
    }

    /**
     * Incremented by each getToken call, so two tokens made within the same millisecond still
     * encrypt different strings.
     */
    static final AtomicInteger atomicInteger = new AtomicInteger();

    /**
     * Decodes the Base64 X.509 public key and builds an RSA key from it. Any failure is printed
     * and yields null.
     */
    private static Key getPublicKey() {
        try {
            // 公钥
            String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIyNP2nV8DTJika9vyz14zSflhX81nt4Z2oIBpwdZYB3maQCVYQ2qTiVAGoQim3ucFZHLhUqT91BjxqyExpLKS6FtnUx9Tt8JqAta68vzgTXHXGbXF1XBNa9iFBmQwAAlcwuUc4aq+aLgoWLNNqnYlNLpzJqtBDtxuFdIpuLhVywIDAQAB";
            byte[] encodedKey = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Any exception during key setup or encryption is printed and makes this return null, which
     * leaves the request listener without a header.
     */
    public static String getToken() {
        try {
            //公钥加密
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // The plaintext is the fixed prefix, then the current time in milliseconds, then the
            // counter value.
            String encodeStr = "YOUR_APP_SECRET" + "_android" + System.currentTimeMillis() + atomicInteger.incrementAndGet();
            byte[] rawData = encodeStr.getBytes(Charset.forName("UTF-8"));
            int inputLen = rawData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // Each chunk of at most 117 bytes is encrypted on its own and the outputs are
            // concatenated. For a 130-byte input, offSet moves 0 → 117 → 234, which encrypts 117
            // bytes and then 13 bytes.
            int MAX_ENCRYPT_BLOCK = 117;

            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(rawData, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(rawData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            // Base64.DEFAULT inserts line breaks, and header values cannot contain them, so all
            // "\n" are removed.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
