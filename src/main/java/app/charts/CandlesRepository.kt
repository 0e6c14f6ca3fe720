package app.charts

import android.content.Context
import rx.Scheduler

class CandlesRepository(private val observeScheduler: Scheduler, private val subscribeScheduler: Scheduler, private val context: Context?)
