/*
 * Sets up the Koin dependency graph as one module whose definitions are registered by configure.
 * Shared services are registered as singletons, and most of them are built from the Android
 * Context. StickerController takes seven of those services plus the Context. Every ViewModel
 * receives that one StickerController instance, and three of them also receive the Context.
 */
package app.di2

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.stickers.RemoteStickerFetcher
import app.stickers.StickerController
import app.viewmodel2.StickerPackViewModel
import app.splash.SplashViewModel
import app.sticker.StickerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import pack.PackViewModel
import overview.OverviewViewModel
import packlist.StickerPackListViewModel
import library.LibraryViewModel
import editor.EditorViewModel
import app.viewmodel.ThumbnailViewModel
import search.SearchViewModel
import config.RemoteConfigFactory
import ralnodor.stickersforwhatsapp.data.ResourceData
import ralnodor.stickersforwhatsapp.data.inappstickerdatasource.AssetStickerDataSource
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.utils.gifutils.GifPlayerViewModel
import ralnodor.stickersforwhatsapp.wacode.StickerBook
import ralnodor.stickersforwhatsapp.wacode.TinyDB

object AppModule {
	/**
	 * Each call builds a new Module and runs configure against it.
	 */
	fun module(): Module {
		return org.koin.dsl.module { AppModuleDefinitions.configure(this) }
	}
	
	object AppModuleDefinitions {
		/**
		 * Works on the module passed in from the DSL block. Single definitions are lazy by
		 * default, so each lambda runs only when its type is first requested. The order here
		 * therefore need not follow dependency order; StickerController, for example, could be
		 * declared before ResourceData.
		 */
		fun configure(module: Module): Unit {
			// get(Context::class, null, null) passes no qualifier and no parameters, so it
			// resolves whichever unqualified Context the container holds. If none is bound,
			// resolution throws at first use.
			module.single<RemoteStickerFetcher> { RemoteStickerFetcher(get(Context::class,null, null)) }
			module.single<FirebaseDatabase> { FirebaseDatabase.getInstance() }
			module.single<FirebaseRemoteConfig> { RemoteConfigFactory().build() }
			module.single<StickerBook> { StickerBook(get(Context::class,null, null)) }
			module.single<ResourceData> { ResourceData(get(Context::class,null, null)) }
			module.single<TinyDB> { TinyDB.getInstance(get(Context::class,null, null)) }
			module.single<DownloadingManager> { DownloadingManager.getObject(get(Context::class,null, null)) }
			module.single<AssetStickerDataSource> { AssetStickerDataSource(get(Context::class,null, null)) }
			module.single<FirebaseAnalytics> { FirebaseAnalytics.getInstance(get(Context::class,null, null)) }
			// This is a single instance shared by every ViewModel below, so any state it holds is
			// seen by all of them.
			module.single<StickerController> { StickerController(get(ResourceData::class,null, null), get(TinyDB::class,null, null), get(StickerBook::class,null, null), get(RemoteStickerFetcher::class,null, null), get(FirebaseRemoteConfig::class,null, null), get(AssetStickerDataSource::class,null, null), get(FirebaseAnalytics::class,null, null), get(Context::class,null, null)) }
			
			// A viewModel definition creates one instance per ViewModelStoreOwner, but the
			// StickerController each instance gets is the same singleton.
			module.viewModel<StickerPackViewModel> { StickerPackViewModel( get(StickerController::class, null, null) ) }
			
			module.viewModel<PackViewModel> { PackViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<OverviewViewModel> { OverviewViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<StickerPackListViewModel> { StickerPackListViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<SplashViewModel> { SplashViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<LibraryViewModel> { LibraryViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<EditorViewModel> { EditorViewModel(get(StickerController::class, null, null), get(Context::class, null, null)) }
			
			// This shares a simple name with the StickerPackViewModel above. Koin keys definitions
			// by the full class, so the two are separate entries, and callers must import the
			// intended one.
			module.viewModel<app.sticker.viewmodel.StickerPackViewModel> { app.sticker.viewmodel.StickerPackViewModel(get(StickerController::class, null, null), get(Context::class, null, null)) }
			
			module.viewModel<ThumbnailViewModel> { ThumbnailViewModel(get(StickerController::class, null, null),get(Context::class, null, null)) }
			
			module.viewModel<StickerViewModel> { StickerViewModel(get(StickerController::class, null, null)) }
			
			module.viewModel<SearchViewModel> { SearchViewModel(get(StickerController::class, null, null)) }
			
			
			module.viewModel<GifPlayerViewModel> { GifPlayerViewModel(get(StickerController::class, null, null)) }
		}
	}
}
