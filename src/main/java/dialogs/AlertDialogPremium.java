/*
 * Dialog offering the premium purchase, built from a custom layout. onCreateDialog creates a
 * PurchaseManager for the activity. The purchase button starts a purchase unless the preferences
 * already record the product as bought, then sets AdConfig.adsEnabled to true and dismisses. The
 * later button only dismisses. Activity results go to the PurchaseManager first, and onDestroy
 * releases it.
 */
package dialogs;

import billing.PurchaseManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.prefs.AdConfig;

import app.prefs.UserPreferences;

import com.obriria.soundcontroller.R;

public class AlertDialogPremium extends DialogFragment
{
	private PurchaseManager purchaseManager;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(getActivity() != null)
		{      
			// Passing the content root with attachToRoot false gives the view layout params
			// without adding it to the activity.
			ViewGroup root = getActivity().findViewById(android.R.id.content);
			View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_premium, root, false);
			purchaseManager = new PurchaseManager(getActivity());

			Button btnPurchase = view.findViewById(R.id.btnPurchase);
	        btnPurchase.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View view)
				{
					if (getActivity() != null)
					{
						UserPreferences userPreferences = new UserPreferences(getActivity());
						if (purchaseManager != null && !userPreferences.isProductPurchase())
							purchaseManager.productPurchase();

						// Set to true whether or not a purchase was started.
						AdConfig.adsEnabled = true;
					}
		        	// Dismisses even when the activity is gone.
		        	getDialog().dismiss();
				}
	        });
	        
	        Button btnLater = view.findViewById(R.id.btnLater);
	        btnLater.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View view)
				{
		        	getDialog().dismiss();
				}
	        });
	                      
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setView(view);
	        
	        // show() both creates and displays the dialog. If it throws, the created but unshown
	        // dialog is returned instead.
	        try
			{
	        	return builder.show();
			}
			catch (Throwable e)
			{
				return builder.create();
			}
		}
		// Without an activity, the base class supplies a plain dialog.
		return super.onCreateDialog(savedInstanceState);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super receives the result only when a manager exists and reports it unhandled.
        if (purchaseManager != null && !purchaseManager.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onDestroy()
	{
		// The manager is released before super.onDestroy. If either throws, both are called again
		// in the reverse order.
		try
		{
			if (purchaseManager != null)
				purchaseManager.onDestroy();

			super.onDestroy();
		}
		catch (Throwable e)
		{
			super.onDestroy();

			if (purchaseManager != null)
				purchaseManager.onDestroy();
		}
	}
}
