/*
 * Turns an action's tag arguments into tag updates and leaves the updates themselves to
 * subclasses. isApplicable accepts non-null data that carries a single tag, a tag list or a
 * tag-group map. perform handles each of these separately, so one call can trigger several update
 * calls. Single tags, tag lists and the "device" group go to addDeviceTags. The "channel" and
 * "named_user" groups are reduced to maps from group name to tag set and passed to
 * updateChannelTags and updateNamedUserTags.
 */
package app.push;

import actions.Action;
import actions.ActionArguments;

import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.ScopedTag;

import registry.TagGroupRegistry;

import results.ActionResult;

import util.TagUtils;

public abstract class TagGroupAction extends Action {


    @Override
    public final boolean isApplicable(ActionArguments arguments) {
        // Null data is rejected before any of the three tag accessors is checked.
        return !arguments.value.data.isNull()
                && (arguments.value.getTag() != null ||
                arguments.value.getTags() != null ||
                arguments.value.getTagGroups() != null);
    }

    /**
     * Passes the tags from the arguments on to the update methods.
     *
     * @param arguments The action arguments.
     * @return An empty ActionResult.
     */
    @Override
    public final ActionResult perform(ActionArguments arguments) {
        if (arguments.value.getTag() != null) {
            Set<String> tags = new HashSet<>();
            // getTag is non-null here, so the set holds exactly one element.
            tags.add(String.valueOf(arguments.value.getTag()));
            addDeviceTags(tags);
        }

        if (arguments.value.getTags() != null) {

            Set<String> tags = new HashSet<>();

            for (ScopedTag tag : arguments.value.getTags()) {
                // Entries without a string value are skipped. The set is still passed on at 113
                // even if every entry was skipped and it ends up empty.
                if (tag.getString() == null) {
                    continue;
                }

                tags.add(tag.getString());
            }
            addDeviceTags(tags);

        }

        if (arguments.value.getTagGroups() != null) {

            // Channel
            HashMap<String, Set<String>> channelTagMap = new HashMap<>();

            // A missing "channel" key yields an empty map, so the loop does nothing. The cast
            // relies on toMap returning a HashMap; any other Map type throws ClassCastException.
            Map<String, ScopedTag> channelTags = arguments.value.getTagGroups().get("channel") == null
                    ? new HashMap<String, ScopedTag>()
                    : (HashMap<String, ScopedTag>) arguments.value.getTagGroups()
                    .get("channel")
                    .getMap()
                    .toMap();

            for (Map.Entry<String, ScopedTag> entry : channelTags.entrySet()) {

                String group = entry.getKey();
                Set<String> tags = new HashSet<>();

                // Each group's value must be a list; its elements are cast to an ArrayList of
                // ScopedTag.
                ArrayList<ScopedTag> tagsValue = (ArrayList<ScopedTag>) entry.getValue()
                        .getList()
                        .toList();

                for (ScopedTag tag : tagsValue) {
                    tags.add(tag.getString());
                }

                // Reserved groups and groups with no tags are dropped. For example, {"loyalty":
                // ["gold"], "tier": []} keeps only "loyalty".
                if (!TagUtils.isReserved(group) && !tags.isEmpty()) {
                    channelTagMap.put(group, tags);
                }

            }


            // The subclass hook is called only when at least one group survived the filter.
            if (!channelTagMap.isEmpty()) {
                updateChannelTags(channelTagMap);
            }

            // Named User
            HashMap<String, Set<String>> namedUserMap = new HashMap<>();

            // Same handling as the channel section, applied to the "named_user" key.
            Map<String, ScopedTag> namedUserTags = arguments.value.getTagGroups().get("named_user") == null
                    ? new HashMap<String, ScopedTag>()
                    : (HashMap<String, ScopedTag>) arguments.value.getTagGroups()
                    .get("named_user")
                    .getMap()
                    .toMap();

            for (Map.Entry<String, ScopedTag> entry : namedUserTags.entrySet()) {

                String group = entry.getKey();
                Set<String> tags = new HashSet<>();

                ArrayList<ScopedTag> tagsValue = (ArrayList<ScopedTag>) entry.getValue()
                        .getList()
                        .toList();

                for (ScopedTag tag : tagsValue) {
                    tags.add(tag.getString());
                }

                if (!TagUtils.isReserved(group) && !tags.isEmpty()) {
                    namedUserMap.put(group, tags);
                }

            }

            if (!namedUserMap.isEmpty()) {
                updateNamedUserTags(namedUserMap);
            }

            // Device
            Set<String> tags = new HashSet<>();

            if (arguments.value.getTagGroups().get("device") != null) {
                // The device group is read as a flat list of tags, not as a map of groups.
                for (ScopedTag tag: arguments.value.getTagGroups().get("device").getList()) {
                    if (tag.getString() == null) {
                        continue;
                    }

                    tags.add(tag.getString());
                }
            }

            // Unlike the plain tag-list path, an empty device set is not forwarded.
            if (!tags.isEmpty()) {
                addDeviceTags(tags);
            }

        }

        // The result is empty whichever updates were made.
        return ActionResult.empty();
    }

    public abstract void addDeviceTags(Set<String> tags);

    public abstract void updateChannelTags(Map<String, Set<String>> tagsToAdd);

    public abstract void updateNamedUserTags(Map<String, Set<String>> tagsToAdd);

    /**
     * Returns the g field of UAirship.j(), typed as a TagGroupRegistry.
     */
    public final TagGroupRegistry getTagGroupRegistry() {
        return UAirship.j().g;
    }

}
