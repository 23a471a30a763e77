/*
 * Captures the generic type List<AppSwitch> so Jackson can deserialize a JSON array into it.
 */
package app.site;

import com.fasterxml.jackson.core.type.TypeReference;
import com.vallera.branovan.android.client.whitelabel.lib.model.AppSwitch;

import java.util.List;

public final class AppSwitchListType extends TypeReference<List<AppSwitch>> {
}
