// Stand-in for the skin library's load listener: started, loaded, failed.
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String error);
}
