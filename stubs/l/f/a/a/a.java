/*
 * Stand-in for the image picker library (not served by any registry): hears the provider chosen
 * in the chooser dialog (null if the dialog was cancelled) and starts the picker with it.
 */
package l.f.a.a;

public class a {
    private final b builder;
    private final int requestCode;

    public a(b builder, int requestCode) {
        this.builder = builder;
        this.requestCode = requestCode;
    }

    public void a(l.f.a.a.f.a provider) {
        if (provider != null) {
            builder.a_4 = provider;
            builder.a(requestCode);
        }
    }
}
