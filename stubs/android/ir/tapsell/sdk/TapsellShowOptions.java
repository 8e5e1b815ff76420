// Stand-in for the Tapsell ad network's SDK: how an ad is to be shown; the stand-in ignores it.
package ir.tapsell.sdk;

public class TapsellShowOptions {

    public void setBackDisabled(boolean backDisabled) {
    }

    public void setShowDialog(boolean showDialog) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setRotationMode(int rotationMode) {
    }
}
