package de.cyverix.app.common;

import de.cyverix.app.common.dom.GlobalConfig;
import de.cyverix.app.common.dom.MeetingConfig;

/**
 * Source of the global config and of the config of one meeting.
 */
public interface AppConfig {

    GlobalConfig getGlobalConfig();

    MeetingConfig getMeetingConfig(String idMeeting);
}
