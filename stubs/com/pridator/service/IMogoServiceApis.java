// Stand-in for the launcher platform's service registry (not here); reached at "/mogoservice/apis".
package com.pridator.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.pridator.map.MogoMapService;
import com.pridator.service.connection.MogoSocketManager;
import com.pridator.service.imageloader.MogoImageLoader;
import com.pridator.service.statusmanager.IMogoMsgCenter;
import com.pridator.service.statusmanager.IMogoStatusManager;
import com.pridator.service.windowview.IMogoTopViewManager;

public interface IMogoServiceApis extends IProvider {
    IMogoStatusManager getStatusManagerApi();

    IMogoMsgCenter getMsgCenterApi();

    IMogoTopViewManager getTopViewManager();

    MogoImageLoader getImageLoaderApi();

    MogoMapService getMapServiceApi();

    MogoSocketManager getSocketManagerApi(Context context);
}
