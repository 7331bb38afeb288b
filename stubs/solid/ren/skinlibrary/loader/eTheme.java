// Stand-in for the skin library's package layers: base skin, image package, text package.
package solid.ren.skinlibrary.loader;

public enum eTheme {
    eBase, eImageTheme, eTextTheme
}
