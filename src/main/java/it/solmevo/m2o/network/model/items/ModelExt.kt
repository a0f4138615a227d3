/*
 * Parses a playlist item's datePlay string using the shared AppManager formatter.
 */
package it.solmevo.m2o.network.model.items

import it.solmevo.m2o.app.manager.AppManager

import org.joda.time.DateTime

fun PlayListItem.getDate(): DateTime {
    return AppManager.formatter.parseDateTime(this.datePlay)
}
