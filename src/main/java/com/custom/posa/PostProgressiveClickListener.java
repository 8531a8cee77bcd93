/*
 * Click handler that sets Delivera_progressive to the fixed value 989, both in
 * StaticState.Impostazioni and in the preferences store, then closes its own DbManager.
 */
package com.custom.posa;

import android.view.View;

import com.custom.posa.Database.DbManager;

public final class PostProgressiveClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        DbManager db = new DbManager();
        StaticState.Impostazioni.Delivera_progressive = String.valueOf(989);
        db.updatePreferences("Delivera_progressive", StaticState.Impostazioni.Delivera_progressive);
        db.close();
    }

    
}
