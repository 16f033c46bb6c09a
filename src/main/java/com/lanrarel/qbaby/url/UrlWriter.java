/*
 * Holds the service and upload endpoints and does the raw HTTP exchange. write2Reply posts an
 * already serialized request body to the service address and returns the whole reply as text,
 * turning any failure into a BaseException with code NET_ERROR. encodePath percent-encodes the
 * last two segments of a path so that names with spaces can be placed in a URL.
 */
package com.lanrarel.qbaby.url;

import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UrlWriter {
    public static final String serverAddress = "http://service.example/mumu1/Service";
    public static final String uploadURL = "http://service.example/mumu1/Upload";

    // 将Post数据发送到服务器并返回应答
    public static String write2Reply(String msg) throws BaseException {
        URL url;
        InputStream in = null;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(serverAddress);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setReadTimeout(10000);
            urlConn.setConnectTimeout(10000);
            // The body is encoded with the platform default charset, while the reply is decoded as
            // UTF-8.
            urlConn.getOutputStream().write(msg.getBytes());
            urlConn.getOutputStream().flush();
            urlConn.getOutputStream().close();

            in = urlConn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = br.readLine()) != null) {
                // Each line gets a newline appended, so a non-empty reply ends with one and CRLF
                // endings become plain newlines.
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            throw new BaseException("NET_ERROR", "网络不给力，请稍后再试！");
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("NET_ERROR", "网络不给力，请稍后再试！");
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (urlConn != null)
                urlConn.disconnect();
        }

    }
    public static void main(String[] arg) {
        User u = new User();
        u.setName("testuser01");
        u.setPassword("PASSWORD_PLACEHOLDER");

        Area a = new Area();
        a.setId(101020100);
        u.setArea(a);
    }

    // 对路径的最后两段做URL编码
    public static String encodePath(String path) {
        String newPath = path;
        try {
            // Example: "a/b/c d/e f.mp3" splits off "e f.mp3", then "c d" from "a/b/c d", giving
            // "a/b/c%20d/e%20f.mp3". With a single slash only the file name is encoded, and a path
            // with no slash or only a leading one is returned unchanged.
            int ind = path.lastIndexOf("/");
            if (ind > 0) {
                String name = path.substring(ind+1);
                newPath = path.substring(0, ind);
                ind = newPath.lastIndexOf("/");
                if (ind > 0) {
                    String fname = newPath.substring(ind+1);
                    newPath = newPath.substring(0, ind+1);
                    // URLEncoder writes spaces as "+", which the replace turns into %20; a literal
                    // plus was already encoded as %2B, so the replace does not touch it.
                    newPath += URLEncoder.encode(fname, "UTF-8").replace("+", "%20") ;
                }
                newPath += "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            }
        } catch (Exception e) {
        
        }
        return newPath;
    }
    
}
