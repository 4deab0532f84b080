package ralnodor.stickersforwhatsapp.utils

import androidx.recyclerview.widget.LinearSnapHelper

/** Snaps the home screen's horizontal pack rows to the item nearest the centre. */
class SnapHelperAttacher : LinearSnapHelper()
