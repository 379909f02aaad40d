package com.fyber.ads.videos;

import android.content.DialogInterface;

final class j
    implements DialogInterface.OnClickListener
{

    final c a_3;

    j(c owner)
    {
        a_3 = owner;
    }

    /**
     * The same error path runs whichever button is pressed, because the button index is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        c.access$3000(a_3, t.a.ERROR);
        a_3.f();
        a_3.g = false;
    }
}
