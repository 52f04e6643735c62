package com.lorvito.smartbanking.app.ui

import dagger.hilt.android.AndroidEntryPoint

/** The launcher activity: the main activity shell with its navigation graph. */
@AndroidEntryPoint
class MainActivity : BaseMainActivity()
