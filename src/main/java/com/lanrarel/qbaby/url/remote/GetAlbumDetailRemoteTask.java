/*
 * Fetches the song list of one album by id and returns it in the message bundle.
 */
package com.lanrarel.qbaby.url.remote;

import android.os.Bundle;
import android.os.Message;

import com.lanrarel.qbaby.activity.base.BaseActivity;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Process album#getSongList service.
 */
public class GetAlbumDetailRemoteTask extends BaseRemoteTask {
    private int mAlbumId;
    public GetAlbumDetailRemoteTask(BaseActivity baseActivity, int id) {
        super(baseActivity);
        mAlbumId = id;
    }
    
    @Override
    public Message execTask() throws BaseException {
        Message message = handler.obtainMessage();
        
        List<BabySong> oList = UrlConnect.getSongList(mAlbumId);
        Bundle dataBundle = new Bundle();
        // The whole result list becomes the single element of this raw list, so the bundle's
        // "list" entry holds one item, which is itself the list of songs.
        ArrayList nlist = new ArrayList();
        nlist.add(oList);
        dataBundle.putParcelableArrayList("list", nlist);
        message.setData(dataBundle);
        return message;
    }
}
