/*
 * Cancelable dialog showing the gap_adp layout from the com.adsplatform resources. Its OK button
 * dismisses it, and back or an outside tap also dismiss it.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.adsplatform.R;

public class AlertDialogPrivacy extends DialogFragment
{	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{		
		// Inflated against the content root without attaching, so it gets proper layout params.
		ViewGroup root = getActivity().findViewById(android.R.id.content);
		View view = getActivity().getLayoutInflater().inflate(R.layout.gap_adp, root, false);

        setCancelable(true);
        
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
        });
                      
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        
        // Falls back to an unshown dialog if show() throws.
        try
		{
        	return builder.show();
		}
		catch (Throwable e)
		{
			return builder.create();
		}
	}
}
