// Stand-in for the document reader's camera module: its camera fragment on camera API 2; here
// the camera of CameraParams (android.hardware.Camera) serves for both APIs.
package com.ralnevio.common;

public class CameraApi2Fragment extends CameraParams {
}
