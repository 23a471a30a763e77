/*
 * When focus is gained, clears the password unless showPasswordToggle is already set, then
 * detaches itself, sets the flag and marks the password changed, so clearing happens at most once.
 */
package app.ui;

import android.view.View;

public final class PasswordClearFocusListener
	implements View.OnFocusChangeListener
{
	public final RegisterFragment owner;

	public PasswordClearFocusListener(final RegisterFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(final View v, final boolean b)
	{
		final RegisterFragment owner = this.owner;
		if (b)
		{
			if (!owner.showPasswordToggle)
			{
				owner.passwordEditor.setText("");
			}
			owner.passwordEditor.setOnFocusChangeListener(null);
			owner.showPasswordToggle = true;
			owner.passwordEditor.setPasswordChanged(true);
		}
	}
}
