/* Plain stand-in for the Baidu navigation SDK: the navigation map surface type. */
package com.baidu.nplatform.comapi.map;

public class MapGLSurfaceView {
}
