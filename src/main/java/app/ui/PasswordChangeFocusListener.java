/*
 * On any focus change, gained or lost, sets the RegisterFragment's showPasswordToggle flag and
 * marks its password editor as changed.
 */
package app.ui;

import android.view.View;

public final class PasswordChangeFocusListener
	implements View.OnFocusChangeListener
{
	public final RegisterFragment owner;

	public PasswordChangeFocusListener(final RegisterFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(final View view, final boolean b)
	{
		final RegisterFragment owner = this.owner;
		owner.showPasswordToggle = true;
		owner.passwordEditor.setPasswordChanged(true);
	}
}
