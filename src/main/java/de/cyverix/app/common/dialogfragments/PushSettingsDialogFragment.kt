/*
 * Shows a bottom sheet where the user turns push notifications for one meeting on or off, with one
 * row for favorites and one for each news module that has a stored push configuration. onAttach
 * takes the hosting activity and a listener, and onCreate reads the meeting id argument.
 * onCreateView inflates the layout and runs initTheme, which colors the sheet, starts loading the
 * checkmark image and calls initText to build the rows. Row clicks only flip the selected flag of
 * shared SelectionItem objects and update a counter in the activity-scoped view model. Nothing is
 * subscribed until the apply button runs OnClickApplyButton, which compares each item with its
 * starting state, subscribes or unsubscribes the affected topics, writes flags to the meeting
 * storage, reports to the listener and dismisses the sheet.
 */
package de.cyverix.app.common.dialogfragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentPushSettingsBinding
import de.cyverix.app.databinding.PushNotificationItemBinding
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import io.realm.Realm
import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils

/**
 * Must be attached to a MeetingBaseActivity. The parent fragment or the activity may implement
 * PushNotificationConfigListener to learn the outcome of apply.
 */
class PushSettingsDialogFragment : BottomSheetDialogFragment() {

    /**
     * Resolved in onAttach from the parent fragment first, then from the activity. It stays null
     * if neither implements the interface, and then apply reports to nobody.
     */
    private var pushNotificationConfigListener: PushNotificationConfigListener? = null
    private lateinit var baseActivity: MeetingBaseActivity
    private lateinit var mikaApplication: MikaApplication
    private lateinit var meetingId: String
    private lateinit var meetingConfig: MeetingConfig
    private lateinit var binding: FragmentPushSettingsBinding
    /**
     * Set in initTheme from the active screen config's checkmark asset. initText reuses it for
     * every row, so initTheme must assign it first.
     */
    private lateinit var imageUrlCheckMarker: String
    /**
     * Filled asynchronously when the checkmark image loads. Until then, or if loading fails, a row
     * click falls back to the bundled check icon.
     */
    var checkMarker : Drawable? = null
    /**
     * Count of selected rows. initText adds one per row that starts selected, and each click adds
     * or removes one before the count is passed to the view model.
     */
    private var numberOfActive: Int = 0
    /**
     * Scoped to the activity, so the count it receives stays visible to the activity and its other
     * fragments after this sheet is gone.
     */
    private val viewModel: PushSettingViewModel by activityViewModels()

    /**
     * Handles clicks on a row and on its check image alike. Both views carry the same
     * SelectionItem as their tag.
     */
    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // When the click comes from the image itself, findViewById returns that same view,
            // because a view matches its own id.
            val activeView = v.findViewById<ImageView>(R.id.pushNotificationActiveView)!!
            val item = v.tag as SelectionItem
            // The branch reads the old state: a selected item is hidden and counted down. The flag
            // is flipped only afterwards, at the end of the method.
            if (item.selected) {
                activeView.visibility = View.INVISIBLE
                numberOfActive--
            } else {
                activeView.visibility = View.VISIBLE
                if (checkMarker != null) {
                    activeView.setImageDrawable(checkMarker)
                } else {
                    activeView.setImageDrawable(resources.getDrawable(R.drawable.ic_check_black_24dp, null))
                }
                numberOfActive++
            }
            // Example: with two rows starting selected, deselecting one sends 1 for this meeting
            // id.
            viewModel.setNumberOfActivesItems(meetingId, numberOfActive)
            item.selected = !item.selected
        }
    }

    /**
     * Mirror of subscribeForParticipantNewsIfEnabled, used for an unchecked news row. The
     * participant news topic is unsubscribed only when a login record exists for the meeting and
     * participant push is on for the module. The module lookup is cast to NewsModule, so a module
     * of another type throws here.
     */
    private fun deSubscribeForParticipantNewsIfEnabled(moduleName: String) {
        val loginStorage = baseActivity.loginStorage
        val loggedInParticipant = loginStorage.find(meetingId)
        if (loggedInParticipant != null) {
            val newsModule = meetingConfig.getModuleByName(moduleName) as NewsModule
            if (BooleanUtils.isTrue(newsModule.participantPushEnabled)) {
                val participantTopicName = AWSUtils.getTopicNameForParticipantNews(requireNotNull(meetingId), moduleName)
                baseActivity.deSubscribePushNotifications(participantTopicName)
            }
        }
    }

    /**
     * Takes colors and the checkmark URL from the meeting's home screen config when the activity
     * already has a meeting config, and otherwise from the global settings screen. It yields the
     * config that is used to build the rows.
     */
    private fun initTheme() {
        // This local value shadows the field. The field is set only at the end, and only when this
        // result is non-null.
        val meetingConfig = if (baseActivity.meetingConfig != null) {
            val screenHome = baseActivity.meetingConfig!!.global!!.screenHome!!
            binding.root.setBackgroundColor(screenHome.getColor(3, Color.LTGRAY))
            imageUrlCheckMarker = AppUtils.getImageUrl(screenHome.assets!!.imgCheckmark)
            binding.title.setTextColor(screenHome.getColor(6, Color.LTGRAY))
            binding.subTitle.setTextColor(screenHome.getColor(6, Color.LTGRAY))
            // Returns the activity's config unchanged while replacing meetingId with the
            // application's current meeting id, so in this branch the argument read in onCreate is
            // overridden.
            baseActivity.meetingConfig!!.also { meetingId = mikaApplication.meetingId }
        } else {
            val screenSettings = baseActivity.globalConfig.screenSettings!!
            binding.root.setBackgroundColor(screenSettings.getColor(0, Color.LTGRAY))
            imageUrlCheckMarker = AppUtils.getImageUrl(screenSettings.assets.imgCheckmark)
            binding.title.setTextColor(screenSettings.getColor(3, Color.LTGRAY))
            binding.subTitle.setTextColor(screenSettings.getColor(3, Color.LTGRAY))
            // This result may be null. In that case initText is skipped, so no rows, subtitle or
            // apply listener are set up.
            mikaApplication.getMeetingConfig(meetingId)
        }

        // A blank URL skips loading entirely, which leaves checkMarker null so clicks use the
        // bundled icon.
        if (StringUtils.isNotBlank(imageUrlCheckMarker)) {
            // A separate loader with crossfade. Its target only records the drawable in
            // checkMarker and does not put it on any view.
            val imageLoader = ImageLoader.Builder(requireContext())
                .crossfade(true)
                .build()
            val imageRequest = ImageRequest.Builder(requireContext())
                .data(imageUrlCheckMarker)
                .target(object : Target {

                        // Failure and start are ignored, so on error checkMarker simply stays
                        // null.
                        override fun onError(placeholder: Drawable?) {
                        }

                        override fun onSuccess(result: Drawable) {
                            checkMarker = result
                        }

                        override fun onStart(placeholder: Drawable?) {
                        }
                    })
                .build()

            imageLoader.enqueue(imageRequest)
            // Keeps the request reachable through the confirm button's tag.
            binding.confirmButton.tag = imageRequest
        }
        //must be there after theme init due to loading of icons during initText
        if (meetingConfig != null) {
            initText(meetingId, meetingConfig)
            this.meetingConfig = meetingConfig
        }
        // Keeps the current typeface and only adds bold.
        binding.title.setTypeface(binding.title.typeface, Typeface.BOLD)
        binding.title.text = mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS)

    }

    /**
     * Called for a news row that was turned on. Only when a login record exists for the meeting
     * and the news module has participant push enabled does it build an intent with the
     * participant news topic, the meeting id and the news type. It then hands that intent to the
     * setup handler as a subscription.
     */
    private fun subscribeForParticipantNewsIfEnabled(moduleName: String) {
        val loginStorage = baseActivity.loginStorage
        val loggedInParticipant = loginStorage.find(meetingId)
        if (loggedInParticipant != null) {
            val newsModule = meetingConfig.getModuleByName(moduleName) as NewsModule
            if (BooleanUtils.isTrue(newsModule.participantPushEnabled)) {
                val participantTopicName = AWSUtils.getTopicNameForParticipantNews(requireNotNull(meetingId), moduleName)
                val intent = Intent()
                intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, participantTopicName)
                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
                baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
            }
        }

    }

    /**
     * Rebuilds the rows in midLayout for one meeting. It wires the apply button to the same
     * SelectionItem objects the rows hold, so row clicks change what apply later sees.
     */
    fun initText(meetingId: String, meetingConfig: MeetingConfig) {
        val minHeight = binding.root.resources.getDimensionPixelSize(R.dimen.settings_layout_min_height)
        val paddingSmall = binding.root.resources.getDimensionPixelSize(R.dimen.settings_margin_small)
        val paddingLarge = binding.root.resources.getDimensionPixelSize(R.dimen.settings_margin)
        val screenHome = meetingConfig.global!!.screenHome!!
        val realm = baseActivity.mainThreadRealm
        val meetingStorage = MeetingStorageRealmImpl(realm, meetingId)
        // Loaded from the activity's main-thread Realm. The stored favorites flag becomes the
        // favorites row's starting state.
        val meeting = meetingStorage.load()
        binding.subTitle.text = meeting.titleText

        // Clears the rows of any earlier build before new ones are added.
        binding.midLayout.removeAllViews()
        val selectionItems = ArrayList<SelectionItem>(3)

        // The favorites row comes first. It needs both the global switch and a favorites module,
        // and a null stored flag counts as not selected.
        if (meetingConfig.global!!.favoritePushEnabledSafe && StringUtils.isNotBlank(meetingConfig.getFirstModuleNameByType("favorites"))) {
            val selected = meeting.pushNotificationsFavoritesInUse
            val name = baseActivity.mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_PUSH_CONFIG_TIMING)
            val type = MessageTypeEnum.favorite
            // The module name tracking feeds the subtitle key below, giving
            // mtapp.tracking.push_settings_subtitle.
            selectionItems.add(SelectionItem(name, type, null, selected == true, "tracking"))
        }

        // News modules follow in the order of modulesAvailable. A news module gets a row only when
        // a push config is stored for its topic, and that config's enabled state is the starting
        // selection.
        for (moduleName in meetingConfig.global!!.modulesAvailable!!) {
            val module = meetingConfig.getModuleByName(moduleName)
            if (module.type == "news") {
                val topicNamePushNotifications = AWSUtils.getTopicNameForNews(meetingId, moduleName)
                val pushNotificationConfig = baseActivity.pushNotificationConfigStorage.findByTopicName(topicNamePushNotifications)
                if (pushNotificationConfig != null) {
                    val name = baseActivity.mikaApplication.getI18NstringForMeetingId(meetingId, module.captionTile, "*** ${module.captionTile}")
                    val type = MessageTypeEnum.news
                    val selected = pushNotificationConfig.hasEnabledState()
                    selectionItems.add(SelectionItem(name, type, topicNamePushNotifications, selected, moduleName))
                }
            }
        }
        // Rows are built only when this check passes. Otherwise a single label says notifications
        // are off and the button gets the close text.
        if (AppUtils.areAppNotificationsEnabled(baseActivity, "de.cyverix.midnattsloppet.push")) {
            binding.confirmButton.text = mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_PUSH_NOTIFICATIONS_APPLY_BUTTON)
            for (selectionItem in selectionItems) {
                val itemBinding = PushNotificationItemBinding.inflate(layoutInflater)
                itemBinding.pushNotificationItemTitle.text = selectionItem.name
                // The subtitle key is built from the module name. The empty default leads to the
                // subtitle being hidden on the next line.
                itemBinding.pushNotificationItemSubtitle.text = mikaApplication.getDefaultI18Nstring("mtapp.${selectionItem.moduleName}.push_settings_subtitle", "")
                if (StringUtils.isBlank(itemBinding.pushNotificationItemSubtitle.text)) itemBinding.pushNotificationItemSubtitle.visibility = View.GONE

                // Both views get the item as tag because either one may be the click source.
                itemBinding.root.tag = selectionItem
                itemBinding.pushNotificationActiveView.tag = selectionItem

                itemBinding.pushNotificationItemTitle.setTextColor(screenHome.getColor(5, Color.LTGRAY))
                itemBinding.divider.setBackgroundColor(screenHome.getColor(3, Color.LTGRAY))
                itemBinding.root.setBackgroundColor(screenHome.getColor(4, Color.LTGRAY))

                val imageUrl = imageUrlCheckMarker
                val imageView = itemBinding.pushNotificationActiveView
                // Uses the shared app loader to draw the checkmark URL straight into the row
                // image, independent of the checkMarker field set in initTheme.
                val imageLoader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(imageUrl)
                    .target(imageView)
                    .build()
                imageLoader.enqueue(request) // NOSONAR loads into imageView

                // The starting state decides visibility. INVISIBLE keeps the image's space, so
                // toggling does not shift the row.
                if (selectionItem.selected) {
                    itemBinding.pushNotificationActiveView.visibility = View.VISIBLE
                    numberOfActive++
                } else {
                    itemBinding.pushNotificationActiveView.visibility = View.INVISIBLE
                }
                // A generated id is needed because the ConstraintSet chain below addresses the
                // rows by id.
                itemBinding.root.id = View.generateViewId()
                itemBinding.root.setOnClickListener(itemClickListener)
                itemBinding.pushNotificationActiveView.setOnClickListener(itemClickListener)
                binding.midLayout.addView(itemBinding.root)
            }
            // Ids in insertion order. Example for rows a, b, c: a's top goes to the parent top,
            // b's top and a's bottom are linked both ways, likewise c and b, and c's bottom goes
            // to the parent bottom. With a single row no chain is built.
            val ids: IntArray = binding.midLayout.children.toList().stream().mapToInt(View::getId).toArray()
            if (ids.size >= 2) {
                // chain the item rows vertically inside midLayout
                val cs = ConstraintSet()
                cs.clone(binding.midLayout)
                cs.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, ids, null, ConstraintSet.CHAIN_PACKED)
                cs.applyTo(binding.midLayout)
            }

        } else {
            binding.confirmButton.text = mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_PUSH_NOTIFICATIONS_CLOSE_BUTTON)
            val disabledLabel = MikaTextView(baseActivity)
            disabledLabel.text = baseActivity.mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_LABEL_APP_PUSH_NOTIFICATIONS_DISABLED)
            // Full width and three times the settings row minimum height.
            disabledLabel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight * 3)
            disabledLabel.gravity = Gravity.FILL_HORIZONTAL or Gravity.CENTER_VERTICAL
            disabledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            disabledLabel.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall)
            disabledLabel.setTextColor(screenHome.getColor(5, Color.LTGRAY))
            disabledLabel.setBackgroundColor((screenHome.getColor(4, Color.LTGRAY)))
            binding.midLayout.addView(disabledLabel)
        }

        // Button colors are applied in both branches.
        binding.confirmButton.setBackgroundColor(screenHome.getColor(10, Color.BLACK))
        binding.confirmButton.setTextColor(screenHome.getColor(12, Color.WHITE))
        // The same listener is set in both branches. When the rows are hidden, every item keeps
        // its start state, so apply changes no subscriptions and only writes the meeting flags.
        binding.confirmButton.setOnClickListener(OnClickApplyButton(meetingId, selectionItems))
    }

    /**
     * The host must be a MeetingBaseActivity, or the cast throws. The listener is taken from the
     * parent fragment first, then from the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActivity = context as MeetingBaseActivity
        mikaApplication = baseActivity.mikaApplication
        pushNotificationConfigListener = parentFragment as? PushNotificationConfigListener
            ?: context as? PushNotificationConfigListener
    }

    /**
     * meetingId is set only when the argument is present, which holds for newInstance(meetingId).
     * initTheme may still replace it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("meetingId")?.let { meetingId = it }
        }
    }

    /**
     * initTheme needs the binding and the attached activity, so it runs right after inflation and
     * before the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPushSettingsBinding.inflate(inflater, container, false)
        initTheme()
        return binding.root
    }

    /**
     * One toggle row. Clicks change selected, and the value at construction is kept so changes can
     * be detected.
     */
    inner class SelectionItem(
        val name: String,
        val type: MessageTypeEnum,
        val topicName: String?,
        var selected: Boolean,
        val moduleName: String? = null) {
        private val previouslySelected: Boolean = selected

        /**
         * True only if the final state differs from the start, so clicking a row twice counts as
         * no change. Example: start false, click, click gives false, and apply takes no action for
         * it.
         */
        fun selectionChanged(): Boolean {
            return previouslySelected != selected
        }
    }

    /**
     * Applies the rows' current states when the confirm button is tapped, then reports to the
     * listener and dismisses the sheet.
     */
    inner class OnClickApplyButton constructor(private val meetingId: String, private val items: List<SelectionItem>) : View.OnClickListener {
        override fun onClick(v: View) {
            var askForPermission = false
            var numberOfActions = 0
            // Opens its own default Realm instance. use closes it once all items are processed,
            // before the listener is called.
            Realm.getDefaultInstance().use { realm ->
                val meetingStorage = MeetingStorageRealmImpl(realm, meetingId)
                val loginStorage = LoginStorageRealmImpl(realm)
                val favoriteStorage = FavoritesStorageRealmImpl(realm, meetingId)

                // Marked as applied on every tap, even when nothing changed.
                meetingStorage.setPushNotificationsConfigApplied(true)

                var newsInUse = false

                // numberOfActions counts selected items, whether they changed or not.
                // askForPermission turns true as soon as any item changed. Example: three rows,
                // two checked and one of those newly checked, gives 2 and true.
                items.forEach { item ->
                    if (item.selected) numberOfActions++

                    if (item.selectionChanged()) {
                        when (item.type) {
                            // Turning favorites on subscribes each stored favorite's topic and
                            // then the user's own topic. Turning it off unsubscribes them all.
                            MessageTypeEnum.favorite -> {
                                askForPermission = true
                                if (item.selected) {
                                    meetingStorage.setPushNotificationsFavoritesInUse(true)
                                    // Nothing is sent when the global favorite push switch is off.
                                    // With participant push on, the logged-in participant's own
                                    // favorite entry uses the participant topic instead of its
                                    // stored topic. In every other case each favorite's stored
                                    // topic is used.
                                    for (favorite in favoriteStorage.findAll()) {
                                        val intent = Intent()
                                        if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.favoritePushEnabled)) {
                                            if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.participantPushEnabled)) {
                                                if (StringUtils.equals(loginStorage.getParticipantId(meetingId), favorite.participantId)) {
                                                    intent.putExtra(
                                                            PushNotificationSetupHandler.P_TOPIC_NAME,
                                                            AWSUtils.getTopicNameForParticipant(meetingId, favorite.participantId!!)
                                                    )
                                                    intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                    intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                    baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                                } else {
                                                    intent.putExtra(
                                                            PushNotificationSetupHandler.P_TOPIC_NAME,
                                                            favorite.pushNotificationTopicName
                                                    )
                                                    intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                    intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                    baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                                }
                                            } else {
                                                intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, favorite.pushNotificationTopicName)
                                                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                            }
                                        }
                                    }
                                    // Also subscribes the user's own topic when a participant id
                                    // is stored. That is the participant topic if participant push
                                    // is on, and otherwise the favorite topic for that id.
                                    if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.favoritePushEnabled)) {
                                        val intent = Intent()
                                        if (loginStorage.getParticipantId(meetingId) != null) {
                                            if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.participantPushEnabled)) {
                                                intent.putExtra(
                                                        PushNotificationSetupHandler.P_TOPIC_NAME,
                                                        AWSUtils.getTopicNameForParticipant(meetingId, loginStorage.getParticipantId(meetingId))
                                                )
                                                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                            } else {
                                                intent.putExtra(
                                                        PushNotificationSetupHandler.P_TOPIC_NAME,
                                                        AWSUtils.getTopicNameForFavorite(meetingId, loginStorage.getParticipantId(meetingId))
                                                )
                                                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                            }
                                        }
                                    }
                                } else {
                                    // Unsubscribes each favorite's stored topic whatever the
                                    // switches say. It then removes the user's own topic, chosen
                                    // the same way as on subscribe, when favorite push is on.
                                    meetingStorage.setPushNotificationsFavoritesInUse(false)
                                    for (favorite in favoriteStorage.findAll()) {
                                        baseActivity.deSubscribePushNotifications(favorite.pushNotificationTopicName!!)
                                    }
                                    if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.favoritePushEnabled)) {
                                        if (BooleanUtils.isTrue(baseActivity.meetingConfig?.global?.participantPushEnabled)) {
                                            baseActivity.deSubscribePushNotifications(AWSUtils.getTopicNameForParticipant(meetingId, loginStorage.getParticipantId(meetingId)))
                                        } else {
                                            baseActivity.deSubscribePushNotifications(AWSUtils.getTopicNameForFavorite(meetingId, loginStorage.getParticipantId(meetingId)))
                                        }
                                    }
                                }
                            }
                            // A checked news row subscribes its module topic and, when enabled,
                            // the participant news topic. An unchecked one removes both.
                            MessageTypeEnum.news -> {
                                askForPermission = true
                                if (item.selected) {
                                    newsInUse = true
                                    val intent = Intent()
                                    intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, item.topicName)
                                    intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                    intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
                                    baseActivity.pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                    if (item.moduleName != null) {
                                        subscribeForParticipantNewsIfEnabled(item.moduleName)
                                    }
                                } else {
                                    baseActivity.deSubscribePushNotifications(item.topicName!!)
                                    if (item.moduleName != null) {
                                        deSubscribeForParticipantNewsIfEnabled(item.moduleName)
                                    }
                                }
                            }
                            else -> {
                                // Any other type is logged and still sets askForPermission.
                                Log.w("MIKA-PRL-713", "Unsupported MessageType: ${item.type}")
                                askForPermission = true
                            }
                        }
                    } else {
                        // Unchanged news rows that are still checked also keep newsInUse true.
                        if (item.type == MessageTypeEnum.news && item.selected) newsInUse = true
                    }
                    // Written after every item with the running flag, so the last write covers all
                    // items.
                    meetingStorage.setPushNotificationsNewsInUse(newsInUse)
                }
            }
            // Reported after the Realm is closed. It is skipped if onAttach found no listener.
            pushNotificationConfigListener?.onPushNotificationConfigApplied(askForPermission, numberOfActions)
            dismiss()
        }
    }

    companion object {
        /**
         * Stores the id under the key that onCreate reads.
         */
        fun newInstance(meetingId: String): PushSettingsDialogFragment {
            val fragment = PushSettingsDialogFragment()
            val bundle = Bundle()
            bundle.putString("meetingId", meetingId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Leaves meetingId unset. initTheme then takes it from the application when the activity
         * has a meeting config.
         */
        fun newInstance(): PushSettingsDialogFragment {
            return PushSettingsDialogFragment()
        }
    }

    /**
     * Receives whether any row changed and how many rows are selected when apply is tapped.
     */
    interface PushNotificationConfigListener {
        fun onPushNotificationConfigApplied(askForPermission: Boolean, numberOfActions: Int)
    }

}
