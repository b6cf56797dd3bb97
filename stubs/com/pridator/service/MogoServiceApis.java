// Stand-in for the launcher's implementation of the platform's services (not here): one instance
// of each stand-in, made when ARouter first hands the provider out.
package com.pridator.service;

import android.content.Context;

import com.pridator.map.MogoMapService;
import com.pridator.service.connection.MogoSocketManager;
import com.pridator.service.imageloader.MogoImageLoader;
import com.pridator.service.statusmanager.MogoMsgCenter;
import com.pridator.service.statusmanager.MogoStatusManager;
import com.pridator.service.windowview.MogoTopViewManager;

public class MogoServiceApis implements IMogoServiceApis {
    private final MogoStatusManager statusManager = new MogoStatusManager();
    private final MogoMsgCenter msgCenter = new MogoMsgCenter();
    private MogoTopViewManager topViewManager;
    private final MogoImageLoader imageLoader = new MogoImageLoader();
    private final MogoMapService mapService = new MogoMapService();
    private final MogoSocketManager socketManager = new MogoSocketManager();

    @Override
    public void init(Context context) {
        topViewManager = new MogoTopViewManager(context);
    }

    @Override
    public MogoStatusManager getStatusManagerApi() {
        return statusManager;
    }

    @Override
    public MogoMsgCenter getMsgCenterApi() {
        return msgCenter;
    }

    @Override
    public MogoTopViewManager getTopViewManager() {
        return topViewManager;
    }

    @Override
    public MogoImageLoader getImageLoaderApi() {
        return imageLoader;
    }

    @Override
    public MogoMapService getMapServiceApi() {
        return mapService;
    }

    @Override
    public MogoSocketManager getSocketManagerApi(Context context) {
        return socketManager;
    }
}
