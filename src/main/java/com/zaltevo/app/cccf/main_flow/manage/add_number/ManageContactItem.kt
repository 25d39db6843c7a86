/*
 * Name and number pair with value equality from the data class.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

data class ManageContactItem(val name: String, val number: String)
