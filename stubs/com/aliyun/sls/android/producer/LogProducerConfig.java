/*
 * Holds the SLS target and key pair that the client checks through hasCredentials.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Aliyun SLS producer's configuration: keeps the target and the credentials;
 * the tuning values are accepted and not used.
 */
public class LogProducerConfig {
    private String endpoint;
    private String project;
    private String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore)
            throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public void setProject(String project) { this.project = project; }
    public void setLogstore(String logstore) { this.logstore = logstore; }
    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() { return accessKeyId; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public String getSecurityToken() { return securityToken; }

    /** A send is authorized once a key pair is set. */
    boolean hasCredentials() {
        return !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret);
    }

    /**
     * These tuning setters have empty bodies in this stub, so packet size, timeouts, persistence
     * and the rest change nothing. The SLS producer, unlike this stub, passes each value to its
     * native configuration.
     */
    public void setPacketLogBytes(int value) { }
    public void setPacketLogCount(int value) { }
    public void setPacketTimeout(int value) { }
    public void setMaxBufferLimit(int value) { }
    public void setSendThreadCount(int value) { }
    public void setConnectTimeoutSec(int value) { }
    public void setSendTimeoutSec(int value) { }
    public void setDestroyFlusherWaitSec(int value) { }
    public void setDestroySenderWaitSec(int value) { }
    public void setCompressType(int value) { }
    public void setNtpTimeOffset(int value) { }
    public void setMaxLogDelayTime(int value) { }
    public void setDropDelayLog(int value) { }
    public void setDropUnauthorizedLog(int value) { }
    public void setCallbackFromSenderThread(boolean value) { }
    public void setPersistent(int value) { }
    public void setPersistentFilePath(String value) { }
    public void setPersistentForceFlush(int value) { }
    public void setPersistentMaxFileCount(int value) { }
    public void setPersistentMaxFileSize(int value) { }
    public void setPersistentMaxLogCount(int value) { }
}
