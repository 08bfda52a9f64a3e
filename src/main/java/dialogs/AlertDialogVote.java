/*
 * Builds the rate-the-app dialog from a custom layout. The vote button saves the vote, opens this
 * app's store page and dismisses the dialog; the later button only dismisses it.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.prefs.UserPreferences;

import com.obriria.soundcontroller.R;

import utils.MarketLauncher;

public class AlertDialogVote extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// With no activity attached there is nothing to inflate into, so the superclass's default
		// dialog is returned.
		if(getActivity() != null)
		{
			ViewGroup root = getActivity().findViewById(android.R.id.content);
			// The content view supplies only layout parameters; passing false keeps the inflated
			// view out of it until the builder sets it.
			View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_vote, root, false);

			Button btnVote = view.findViewById(R.id.btnVote);
			btnVote.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (getActivity() != null)
					{
						// The vote is recorded before the store opens, so the prompt stops showing.
						new UserPreferences(getActivity()).setUserVote(true);
						MarketLauncher.go(getActivity(), getActivity().getPackageName());
					}
					// The dialog is dismissed even when the activity is gone, so the button never
					// leaves it open.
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

			try
			{
				// show displays the dialog at once; if that throws, create returns the dialog
				// unshown instead.
				return builder.show();
			}
			catch (Throwable e)
			{
				return builder.create();
			}
		}
		return super.onCreateDialog(savedInstanceState);
	}
}
