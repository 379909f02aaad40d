/*
 * Dialog click handler for owner c that ignores which button was pressed: it passes t.a.ERROR with
 * the owner to a static method of c, calls owner.f(), and then clears owner.g.
 */
package com.fyber.ads.videos;

import android.content.DialogInterface;

final class j
    implements DialogInterface.OnClickListener
{

    final c owner;

    j(c owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        c.access$3000(owner, t.a.ERROR);
        owner.f();
        owner.g = false;
    }
}
