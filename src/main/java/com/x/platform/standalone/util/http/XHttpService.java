/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and returns the status, headers, body
 * and per-phase timings in an XHttpResponse. The public helpers set a Content-Type and pass the
 * request to doService, which calls doService0 in a loop to retry failed attempts and chains
 * earlier attempts onto the latest response. doService0 merges per-call and common headers, opens
 * and connects the connection, writes the body and reads the reply. For HTTPS, unless
 * useSystemCert is set, connections use the shared hostname verifier and an SSLSocketFactory built
 * on the miTM trust manager over the certificates added with addCrts.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.returnvalue.XReturnUtil;
import com.x.platform.returnvalue.exception.XException;
import com.x.platform.returnvalue.exception.XException.XExceptionBuilder;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;
import com.x.platform.standalone.util.lang.XLists;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class XHttpService {

    public static final String TLSv1_1 = "TLSv1.1";
    public static final String TLSv1_2 = "TLSv1.2";
    public static final String SSL = "ssl";

    public enum XHttpMethod {
        POST, GET, PUT, HEAD, OPTIONS, DELETE;

        /**
         * Matches the name case-insensitively, so "get" or "Get" yields GET; a null or unknown
         * name matches nothing and raises UNSUPPORTED_METHOD with the given text attached.
         */
        public static XHttpMethod getMethod(String method) {
            for (XHttpMethod xHttpMethod : XHttpMethod.values()) {
                if (xHttpMethod.toString().equalsIgnoreCase(method)) {
                    return xHttpMethod;
                }
            }
            throw XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.UNSUPPORTED_METHOD)
                    .addAttribute("method", method)
                    .build();
        }
    }


    /**
     * When non-null, the HTTPS hostname verifier also requires the server host to equal this
     * value.
     */
    private String domain;
    /**
     * When set, connections open through this proxy and the local DNS lookup in doService0 is
     * skipped.
     */
    private Proxy proxy;
    /**
     * Passed to setReadTimeout in milliseconds and also reported in HTTP_READ_FAILED errors.
     */
    private Integer readTimeOut = 5000;
    private Integer connectTimeOut = 5000;
    /**
     * Number of extra attempts after the first, so 0 means a single attempt.
     */
    private Integer retries = 0;
    /**
     * When true, HTTPS connections keep the JVM default verifier and socket factory, and the added
     * certificates and domain are not applied.
     */
    private Boolean useSystemCert = false;
    /**
     * Concurrent map, so it rejects null names and values; its entries replace same-named per-call
     * headers in mergeHeaders.
     */
    private Map<String, String> commonHeaders = new ConcurrentHashMap<>();
    /**
     * Protocol name for SSLContext.getInstance; a change takes effect only when addCrts next
     * rebuilds the factory.
     */
    private String ssl = "SSL";
    private List<X509Certificate> crts = new ArrayList<>();
    /**
     * Built during field initialization, so it relies on ssl and crts being declared and assigned
     * above it; while the certificate list is empty, the trust manager defers to the JVM default.
     */
    private SSLSocketFactory sslSocketFactory = createSSLSocketFactory();


    public Integer getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(Integer readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public Integer getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(Integer connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public String getDomain() {
        return domain;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public Boolean getUseSystemCert() {
        return useSystemCert;
    }

    public void setUseSystemCert(Boolean useSystemCert) {
        this.useSystemCert = useSystemCert;
    }


    /**
     * The guard uses the map's own key equality, so only the exact spelling Content-Type is
     * refused; the content type is set per request by the post helpers instead.
     */
    public void addCommonHeader(Map<String, String> map) {
        if (map.containsKey("Content-Type")) {
            throw XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET).build();
        }
        commonHeaders.putAll(map);
    }

    public void addCommonHeader(String name, String value) {
        if ("Content-Type".equals(name)) {
            throw XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET).build();
        }
        commonHeaders.put(name, value);
    }

    public String doGet(String url) {
        XHttpResponse resp = doService(url, XHttpMethod.GET, null, null);
        return resp.getBody();
    }

    public String doGet(String url, Map<String, String> params) {
        XHttpResponse resp = doService(url, XHttpMethod.GET, null, params);
        return resp.getBody();
    }

    /**
     * 合并请求头
     */
    private Map<String, String> mergeHeaders(Map<String, String>... params) {
        Map<String, String> allParam = new HashMap<>();
        for (Map<String, String> param : params) {
            if (param != null) {
                allParam.putAll(param);
            }
        }
        return allParam;
    }


    /**
     * Caller headers are copied first and Content-Type is put last, so any Content-Type the caller
     * passes is replaced by the form type; params are encoded into the body by
     * XHttpRequestUtil.toRequestString.
     */
    public String doPostForm(String url, Map<String, String> params, Map<String, String> headers) {
        Map<String, String> allParam = new HashMap<>();
        allParam.putAll(headers);
        allParam.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        return doService(url, XHttpMethod.POST, XHttpRequestUtil.toRequestString(params), allParam).getBody();
    }

    public String doPostForm(String url, Map<String, String> params) {
        return doPostForm(url, params, new HashMap<>());
    }

    /**
     * Follows the same pattern as the form post: a caller's Content-Type, if any, is overwritten
     * with the text type.
     */
    public String doPostBody(String url, String body, Map<String, String> headers) {
        Map<String, String> allParam = new HashMap<>();
        allParam.putAll(headers);
        allParam.put("Content-Type", "application/text;charset=utf-8");
        return doService(url, XHttpMethod.POST, body, allParam).getBody();
    }

    /**
     * Takes no caller headers; only the common headers are added later in doService0.
     */
    public String doPostXml(String url, String xml) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/xml;charset=utf-8");
        return doService(url, XHttpMethod.POST, xml, headers).getBody();
    }

    public String doPostBody(String url, String xml) {
        return doPostBody(url, xml, new HashMap<>());
    }

    public String doPostJSON(String url, String json, Map<String, String> headers) {
        Map<String, String> allParam = new HashMap<>();
        allParam.putAll(headers);
        allParam.put("Content-Type", "application/json;charset=utf-8");
        return doService(url, XHttpMethod.POST, json, allParam).getBody();
    }

    public String doJSONRPC(String url, String json) {
        return doJSONRPC(url, json, new HashMap<>());
    }

    /**
     * Like doPostJSON, but it labels the body application/json-rpc.
     */
    public String doJSONRPC(String url, String json, Map<String, String> headers) {
        Map<String, String> allParam = new HashMap<>();
        allParam.putAll(headers);
        allParam.put("Content-Type", "application/json-rpc");
        return doService(url, XHttpMethod.POST, json, allParam).getBody();
    }

    public String doPostJSON(String url, String json) {
        return doPostJSON(url, json, new HashMap<>());
    }

    /**
     * 通用接口，method通过字符串指定方法类型
     */
    public XHttpResponse doService(String url, String method, String body, Map<String, String> headers) {
        // An unknown method name throws from getMethod before any connection is made.
        return doService(url, XHttpMethod.getMethod(method), body, headers, true);
    }

    /**
     * 通用接口，method通过枚举
     */
    public XHttpResponse doService(String url, XHttpMethod method, String body, Map<String, String> headers) {
        return doService(url, method, body, headers, true);
    }


    /**
     * @param throwIfFailed 失败时是否抛出异常
     */
    public XHttpResponse doService(String url, XHttpMethod method, String body, Map<String, String> headers, Boolean throwIfFailed) {
        // Each pass calls doService0 with the current attempt index, which is written into timeout
        // errors as retryTimes.
        Integer currentTry = 0;
        XHttpResponse lastResponse = null;
        while (true) {
            XHttpResponse response = doService0(url, method, body, headers, currentTry);
            // Links the previous failed response to the new one, so the returned response reaches
            // back through every earlier attempt.
            if (lastResponse != null) {
                response.setLast(lastResponse);
            }

            //请求成功了
            if (response.getException() == null) {
                return response;
            }

            // 判断是否需要重试
            canRetry(response.getException());

            // With retries = 2, attempts run with currentTry 0, 1 and 2; after the third failure
            // currentTry becomes 3, exceeds retries, and the last exception is thrown or its
            // response returned.
            currentTry++;
            if (currentTry <= retries) {
                lastResponse = response;
            } else {
                // A null throwIfFailed is treated as false, and the failed response is returned.
                if (throwIfFailed != null && throwIfFailed == true) {
                    throw response.getException();
                } else {
                    return response;
                }
            }

        }
    }

    /**
     * Returns true only for the read-timeout and connect-failure codes built in doService0.
     */
    private boolean canRetry(XException ex) {
        if (XReturnUtil.eq(ex, XStandaloneUtilExceptionEnum.HTTP_READ_FAILED) || XReturnUtil.eq(ex, XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED)) {
            return true;
        }
        return false;
    }

    /**
     * 通用接口
     */
    private XHttpResponse doService0(String url, XHttpMethod method, String body, Map<String, String> headers, Integer currentTry) {
        // Common headers are passed second, so they replace same-named per-call headers.
        Map<String, String> allParam = mergeHeaders(headers, commonHeaders);
        // Timing starts here, so the resolve phase also covers connection setup and header filling
        // before the DNS lookup.
        XHttpTiming xHttpTiming = new XHttpTiming();
        XHttpResponse resp = new XHttpResponse();


        HttpURLConnection conn = null;
        try {
            Boolean isHttps = isHttps(url);
            Boolean isHttp = isHttp(url);
            Boolean hasBody = !XStrings.isNullOrEmpty(body);
            if (XStrings.isNullOrEmpty(url)) {
                throw XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_PARAMETER_CANNOT_BE_EMPTY)
                        .addAttribute("paramName", "url").build();
            }

            if (!isHttp && !isHttps) {
                throw XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.ONLY_HTTP_OR_HTTPS)
                        .addAttribute("url", url).build();
            }

            conn = createHttpsConn(url, method, hasBody);
            fillRequestHeader(conn, allParam);
            // Through a proxy, the proxy resolves the host.
            if (proxy == null) {
                // The lookup result is discarded; the call only makes an unresolvable host fail
                // here as an IOException and lets the resolve phase be timed on its own.
                InetAddress.getByName(new URL(url).getHost());
            }
            xHttpTiming.resolved();
            conn.connect();
            xHttpTiming.connected();
            // The body is written after connect and before reading, and only when it is non-empty,
            // which matches setDoOutput(hasBody) in createHttpsConn.
            if (hasBody) {
                writeMsg(conn, body);
            }
            try {
                // This call sends the request and waits for the response; it throws for error
                // statuses, and the status, headers and error body are then read through
                // getResponseCode and the error stream.
                conn.getInputStream();
            } catch (IOException e) {
                // 错误响应在下面通过错误流读取
            }
            xHttpTiming.received();
            // Response text is decoded as UTF-8 whatever charset the server declares.
            readXHttpResponse(resp, conn, "utf-8");
            xHttpTiming.read();

        } catch (SocketTimeoutException e) {
            // Caught before IOException because SocketTimeoutException and ConnectException are
            // subclasses of it; these two codes are the ones canRetry recognises.
            resp.setException(XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.HTTP_READ_FAILED)
                    .addAttribute("url", url)
                    .addAttribute("timeout", "" + readTimeOut)
                    .addAttribute("retryTimes", currentTry)
                    .addAttribute("msg", e.getMessage())
                    .build());
        } catch (ConnectException e) {
            resp.setException(XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED)
                    .addAttribute("url", url)
                    .addAttribute("retryTimes", currentTry)
                    .addAttribute("timeout", "" + connectTimeOut)
                    .addAttribute("msg", e.getMessage())
                    .build());
        } catch (IOException e) {
            // Other I/O failures, including an unknown host, keep the original exception as the
            // cause under HTTP_SOCKET_EXCEPTION and carry no retryTimes.
            resp.setException(XExceptionBuilder.newBuilder(e)
                    .setReturnCode(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION)
                    .addAttribute("url", url)
                    .addAttribute("msg", e.getMessage())
                    .build());
        } catch (XException e) {
            // Validation errors thrown above are stored unchanged, so callers receive them the
            // same way as network failures.
            resp.setException(e);
        } finally {
            // Disconnect runs whether the attempt succeeded or failed; an error from it is only
            // printed and does not change the response.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The close phase is timed only on success; total is recorded in every case, and
            // phases after a failure point stay null.
            if (resp.getException() == null) {
                xHttpTiming.closed();
            }
            xHttpTiming.total();
            resp.setxHttpTiming(xHttpTiming);
        }
        return resp;
    }


    private void readXHttpResponse(XHttpResponse resp, HttpURLConnection conn, String encoding) throws IOException {
        // Status, then headers, then body are copied into resp; a failure to read the status
        // propagates as an IOException to doService0.
        int responseCode = conn.getResponseCode();
        resp.setCode(responseCode);
        setResponseHeaders(conn, resp);
        setResponseBody(conn, encoding, resp);
    }

    private void setResponseBody(HttpURLConnection conn, String encoding, XHttpResponse resp) throws IOException {
        int responseCode = conn.getResponseCode();
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        // 2xx and 3xx bodies come from the input stream; any other status uses the error stream,
        // and a missing error stream leaves the body null rather than empty.
        if (responseCode >= 200 && responseCode < 400) {
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
        } else {
            if (conn.getErrorStream() == null) {
                resp.setBody(null);
                return;
            }
            reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), encoding));
        }

        String inline = null;
        // readLine strips \n, \r or \r\n, and the lines are rejoined with \n, so "a\r\nb\n"
        // becomes "a\nb".
        while ((inline = reader.readLine()) != null) {
            sb.append(inline).append("\n");
        }
        // Removes the separator appended after the last line; an empty body stays "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        resp.setBody(sb.toString());
    }

    private void setResponseHeaders(HttpURLConnection conn, XHttpResponse resp) {
        // HttpURLConnection reports the status line under a null key.
        Map<String, List<String>> headers = conn.getHeaderFields();
        Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();

        for (Map.Entry<String, List<String>> entry : entrySet) {
            String headerName = entry.getKey();
            // Null or empty names are stored under "protocol-and-code", so the status line, such
            // as HTTP/1.1 200 OK, can be read by that name.
            if (XStrings.isNullOrEmpty(headerName)) {
                headerName = "protocol-and-code";
            }

            List<String> headerValue = entry.getValue();
            // A missing value list is treated as empty and is then stored as an empty string.
            if (headerValue == null) {
                headerValue = new ArrayList<>();
            }

            //无值的情况
            if (headerValue.size() == 0) {
                resp.putHeader(headerName, "");
            }

            //单个参数的情况
            if (headerValue.size() == 1) {
                resp.putHeader(headerName, headerValue.get(0));
            }

            //多个参数的情况，第一个值存放到原字段，全部值以逗号连接存放到延长字段中
            if (headerValue.size() > 1) {
                // Example: Set-Cookie with values a=1 and b=2 is stored as Set-Cookie=a=1 and
                // Set-Cookie-x-access-extend-list=a=1,b=2.
                resp.putHeader(headerName, headerValue.get(0));
                resp.putHeader(headerName + "-x-access-extend-list", XLists.join(headerValue, ","));
            }
        }
    }

    /**
     * Encodes the body as UTF-8 whatever charset the Content-Type names; getOutputStream needs
     * setDoOutput(true), which createHttpsConn sets only for a non-empty body.
     */
    private void writeMsg(HttpURLConnection conn, String body) throws IOException {
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // 发送请求参数
        out.write(XStrings.getUTF8Bytes(body));
        // flush输出流的缓冲
        out.flush();
    }

    private void fillRequestHeader(HttpURLConnection conn, Map<String, String> header) {
        // Null or empty maps add nothing; otherwise each entry becomes a request property.
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://");
    }

    private static boolean isHttps(String url) {
        return url.startsWith("https://");
    }

    /**
     * Serves both schemes; timeouts are read from the fields at each call, so setter changes apply
     * to the next attempt.
     */
    private HttpURLConnection createHttpsConn(String url, XHttpMethod method, boolean hasBody) throws IOException {
        URL obj = new URL(url);

        HttpURLConnection conn = openConnection(obj);
        conn.setReadTimeout(readTimeOut);
        conn.setConnectTimeout(connectTimeOut);
        conn.setRequestMethod(method.name());
        // Output must be enabled before writeMsg calls getOutputStream; it stays off for requests
        // without a body.
        conn.setDoOutput(hasBody);
        conn.setDoInput(true);

        boolean ssl = isHttps(url);
        // The cast holds because an https URL opens an HttpsURLConnection; with useSystemCert
        // true, the JVM default verifier and factory stay in place.
        if (ssl && !useSystemCert) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
            httpsConnection.setHostnameVerifier(hv);
            httpsConnection.setSSLSocketFactory(sslSocketFactory);
        }
        return conn;
    }

    private HttpURLConnection openConnection(URL obj) throws IOException {
        if (proxy != null) {
            return (HttpURLConnection) obj.openConnection(proxy);
        }
        return (HttpURLConnection) obj.openConnection();
    }

    /**
     * Does not rebuild sslSocketFactory, so the new protocol is used from the next addCrts call.
     */
    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * hostname 验证器
     */
    private HostnameVerifier hv = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession session) {
            // The certificate must match the host, also for added CAs and a configured domain.
            if (domain == null) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
            return host.equals(domain) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    };


    /**
     * 增加证书
     */
    public void addCrts(InputStream[] cas) {
        // Each stream is parsed as one X.509 certificate and appended; a parse error is rethrown
        // wrapped, and any certificates parsed before it stay in the list.
        try {
            for (InputStream ca : cas) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate c = (X509Certificate) cf.generateCertificate(ca);
                crts.add(c);
            }
        } catch (CertificateException e) {
            throw XExceptionBuilder.newBuilder(e).build();
        }

        // Rebuilds the factory so new connections use the current ssl protocol and a new trust
        // manager over the list.
        sslSocketFactory = createSSLSocketFactory();
    }

    /**
     * 获取SSLSocketFactory
     */
    private SSLSocketFactory createSSLSocketFactory() {
        // The trust manager receives this same list object, so later additions to crts are visible
        // to it.
        TrustManager[] tm = {new miTM(crts)};

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance(ssl);
            // No key managers are given, so no client certificate is offered, and a null
            // SecureRandom lets the context choose its default; errors such as an unknown protocol
            // name in ssl are rethrown as XException.
            sslContext.init(null, tm, null);
        } catch (Exception e) {
            throw XExceptionBuilder.newBuilder(e).build();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * 信任管理器
     */
    static public class miTM implements TrustManager, X509TrustManager {

        private List<X509Certificate> crts;

        public miTM(List<X509Certificate> crts) {
            this.crts = crts;
        }

        public boolean isServerTrusted(
                X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            return true;
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            // The emptiness check runs on every handshake, so certificates added to the shared
            // list later move this manager onto the custom path.
            if (crts == null || crts.isEmpty()) {
                defaultTrustManager().checkServerTrusted(certs, authType);
                return;
            }

            // Example: a chain [leaf, intermediate] passes verifyChain when the intermediate's key
            // verifies the leaf, and the intermediate is returned as end.
            X509Certificate end = verifyChain(certs);

            // Null or empty chains come back from verifyChain as null and are refused here.
            if (end == null) {
                throw new CertificateException("server certs is empty!");
            }
            // Expired or not yet valid certificates are refused.
            for (X509Certificate cert : certs) {
                cert.checkValidity();
            }

            if (crts != null && !crts.isEmpty()) {
                Exception lastError = null;
                // Tries each added certificate's public key on end, in list order; the first
                // successful verify accepts the chain, otherwise the last failure is thrown as the
                // cause.
                for (X509Certificate ca : crts) {
                    try {
                        end.verify(ca.getPublicKey());
                        return;
                    } catch (Exception e) {
                        lastError = e;
                    }
                }

                throw new CertificateException(lastError);
            }
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * With a null KeyStore the factory loads the JVM's default trust store; the first X509
         * manager found is used, and a new one is built on each call.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager t : tmf.getTrustManagers()) {
                    if (t instanceof X509TrustManager) {
                        return (X509TrustManager) t;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no default X509TrustManager");
        }

        /**
         * Checks each adjacent pair, so certs[i] must be signed by certs[i + 1]; a single
         * certificate is returned unchecked and becomes the one compared against the added
         * certificates.
         */
        private X509Certificate verifyChain(X509Certificate[] certs) throws CertificateException {
            if (certs == null) {
                return null;
            }
            if (certs.length == 0) {
                return null;
            }
            if (certs.length == 1) {
                return certs[0];
            }
            for (int i = 0; i < certs.length - 1; i++) {
                try {
                    certs[i].verify(certs[i + 1].getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException(e.getMessage(), e);
                }
            }
            return certs[certs.length - 1];
        }
    }


}
