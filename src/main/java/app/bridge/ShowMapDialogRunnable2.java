package app.bridge;

import app.util.AppUtils;

import java.util.List;

public final class ShowMapDialogRunnable2 implements Runnable {
    public final double latitude;
    public final double longitude;
    public final JsBridge owner;
    public final List pNameList;
    public final String mode;

    @Override
    public final void run() {
        double[] coordinates = AppUtils.convertCoordinates(latitude, longitude);
        f.f.a.k.g.b.e_2 builder = new f.f.a.k.g.b.e_2(owner.context);
        builder.i = true;
        builder.f_4 = f.f.a.h.h_2.e(owner.context);
        builder.c = true;
        builder.e_4 = true;
        builder.h = false;
        builder.j = new MapNavigationClickListener2(pNameList, owner, latitude, longitude, mode, coordinates);
        // one sheet item per installed map app
        int size = pNameList.size();
        for (int i = 0; i < size; i++) {
            String name = (String) pNameList.get(i);
            builder.g.add(new f.f.a.k.g.j_2(name, name));
        }
        builder.a().show();
    }

    public ShowMapDialogRunnable2(double latitude, double longitude, JsBridge owner, List pNameList, String mode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.owner = owner;
        this.pNameList = pNameList;
        this.mode = mode;
    }
}
