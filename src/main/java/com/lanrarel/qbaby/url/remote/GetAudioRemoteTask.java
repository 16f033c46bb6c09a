/*
 * Downloads an audio file to a temporary file and returns its absolute path under
 * "currentTempFilePath". The one-argument constructor appends the path unchanged to a fixed audio
 * root. The two-argument constructor appends a copy encoded by encodePath to the given root. Any
 * failure during the download is reported as BaseException with code E999.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.url.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class GetAudioRemoteTask extends BaseRemoteTask {
	private String strPath;
	
	public GetAudioRemoteTask(BaseActivity baseActivity, String path) {
		super(baseActivity);
		this.strPath = "http://service.example:81/audios/" + path;
	}
	
	public GetAudioRemoteTask(BaseActivity baseActivity, String path, String root) {
        super(baseActivity);
        this.strPath = root + encodePath(path);
    }
	
	/**
	 * Same splitting and encoding as UrlWriter.encodePath: only the last two segments are encoded,
	 * spaces become %20, and a path without an inner slash comes back unchanged.
	 */
	private String encodePath(String path) {
	    String newPath = path;
	    try {
	        int ind = path.lastIndexOf("/");
	        if (ind > 0) {
	            String name = path.substring(ind+1);
	            newPath = path.substring(0, ind);
	            ind = newPath.lastIndexOf("/");
	            if (ind > 0) {
	                String fname = newPath.substring(ind+1);
	                newPath = newPath.substring(0, ind+1);
	                newPath += URLEncoder.encode(fname, "UTF-8").replace("+", "%20") ;
	            }
	            newPath += "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	        }
	    } catch (Exception e) {
	        
	    }
	    return newPath;
	}
	
	@Override
	public Message execTask() throws BaseException {
	    
	    try {
            URL myURL = new URL(strPath);
            URLConnection conn= myURL.openConnection();
            conn.connect();
            InputStream is=conn.getInputStream();
            if(is ==null){
                throw new RuntimeException("stream is null");
            }
            // Example: a URL ending in "Song.MP3" yields a temp file named qbabytmp, then a
            // generated part, then ".mp3", in the default temp directory.
            File myTempFile = File.createTempFile("qbabytmp", "." + getFileExtension(strPath));
            String currentTempFilePath = myTempFile.getAbsolutePath();
            Log.i("qbaby", currentTempFilePath);
            FileOutputStream fos=new FileOutputStream(myTempFile);
            byte buf[]=new byte[128];
            do{
                int numread=is.read(buf);
                // read returns -1 at end of stream; a zero-byte read is also treated as the end.
                if(numread<=0)
                {
                    break;
                }
                else
                {
                    fos.write(buf,0,numread);
                }
            }while(true);
            fos.close();
            is.close();
            
            Message message = handler.obtainMessage();
            Bundle dataBundle = new Bundle();
            dataBundle.putString("currentTempFilePath", currentTempFilePath);
            message.setData(dataBundle);
            return message;
        }catch (Exception e) {
            e.printStackTrace();
            // Whatever the cause, including a missing network, the user sees the server-error text
            // that E999 maps to in BaseException.
            throw new BaseException("E999");
        }
	    
	}
	
	private BaseException BaseException(String string) {
        return null;
    }

    private String getFileExtension(String strFileName) {
	    File myFile = new File(strFileName);
	    String strFileExtension = myFile.getName();
	    // lastIndexOf returns -1 when there is no dot, so the whole lowercased name is used, e.g.
	    // "track" gives "track"; only a name ending in a dot yields an empty string and the "dat"
	    // fallback.
	    strFileExtension = strFileExtension.substring(strFileExtension.lastIndexOf(".") + 1).toLowerCase();
	    if (strFileExtension.isEmpty())
	        strFileExtension = "dat";
	    return strFileExtension;
	}
}
