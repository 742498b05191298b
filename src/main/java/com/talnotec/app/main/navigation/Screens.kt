/*
 * These set no content of their own, so SettingsTest can launch LoginActivity as an empty host for
 * a fragment.
 */
package com.talnotec.app.main.navigation

import androidx.appcompat.app.AppCompatActivity

/** The screens NavigationRouter opens, with the ids or link it gives them; their content is not part of this project. */
class CommentsActivity : AppCompatActivity()

class MusicAlbumActivity : AppCompatActivity()

class LoginActivity : AppCompatActivity()
