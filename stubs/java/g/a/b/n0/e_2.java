/* Stand-in for Branch's share sheet style (obfuscated g.a.b.n0.e_2). */
package g.a.b.n0;

import android.content.Context;

public class e_2 {
    public final Context context;
    public final String messageTitle;
    public final String messageBody;
    public boolean fullWidth;
    public String sharingTitle;

    public e_2(Context context, String messageTitle, String messageBody) {
        this.context = context;
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    public e_2 s(boolean fullWidth) {
        this.fullWidth = fullWidth;
        return this;
    }

    public e_2 t(String sharingTitle) {
        this.sharingTitle = sharingTitle;
        return this;
    }
}
