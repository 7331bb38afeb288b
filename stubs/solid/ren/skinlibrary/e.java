// Stand-in for the skin library's obfuscated load listener: a() started, b() loaded, a(String) failed.
package solid.ren.skinlibrary;

public interface e {
    void a();

    void b();

    void a(String error);
}
