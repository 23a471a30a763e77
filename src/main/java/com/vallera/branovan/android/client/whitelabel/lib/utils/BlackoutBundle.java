/*
 * Adapts an Android Bundle to the Blackout interface, reading each field from the held bundle on
 * every call under the keys "b.day", "b.start" and "b.end", with no validation.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Blackout;

public final class BlackoutBundle implements Blackout
{
  public final Bundle bundle;

  public BlackoutBundle (Bundle bundle)
  {
    this.bundle = bundle;
  }

  @Override
  public String getDay ()
  {
    return bundle.getString("b.day");
  }

  @Override
  public String getEndTime ()
  {
    return bundle.getString("b.end");
  }

  @Override
  public String getStartTime ()
  {
    return bundle.getString("b.start");
  }
}
