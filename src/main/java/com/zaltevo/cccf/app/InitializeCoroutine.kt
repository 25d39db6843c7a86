package com.zaltevo.cccf.app

import androidx.appcompat.widget.i
import androidx.navigation.l
import androidx.transition.h
import com.zaltevo.app.cccf.core.usecase.notification.impl.AppContextHolder
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.app.databinding.DotIdentityBinding
import com.zaltevo.cccf.di.FirebaseAuthProvider
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.crypto.cipher_factory.impl.CipherFactoryImpl
import com.zaltevo.cccf.internal.crypto.key_generator.impl.KeyGeneratorImpl
import com.zaltevo.cccf.usecase.app_lifecycle.AppLifecycleObserver
import com.zaltevo.cccf.usecase.crypto.CryptoComponents
import com.zaltevo.cccf.usecase.crypto.KeySetupUseCase
import com.zaltevo.cccf.usecase.crypto.KeyTester
import com.zaltevo.cccf.usecase.crypto.keystore.KeystoreDependencies
import com.zaltevo.cccf.usecase.file_util.sdk_file.SdkFileProvider
import com.zaltevo.cccf.usecase.file_util.storage_key.FileKeyReader
import com.zaltevo.cccf.usecase.firebase.impl.FetchFirebaseMessagingTokenUseCaseImpl
import com.zaltevo.cccf.usecase.firebase.impl.InitFirebaseUseCaseImpl
import com.zaltevo.cccf.usecase.registration.impl.RegistrationUseCaseImpl
import com.zaltevo.cccf.usecase.sync.impl.SdkInitUseCaseImpl
import kotlinx.coroutines.CoroutineScope

// Builds the init use cases from the component and runs them
val initializeCoroutine: suspend CoroutineScope.() -> Unit = {
    val n = CCCFApp.componentImpl!! as SdkComponent
    val dateTimeProcessorImpl = n.context
    val dateTimeProcessorImpl2 = n.userUseCase()
    val dateTimeProcessorImpl3 = n.deviceConfig
    val dateTimeProcessorImpl4 = n.preferencesProvider.get()
    val dateTimeProcessorImpl5 = n.context
    val dateTimeProcessorImpl6 = n.preferencesProvider.get()
    val signUpProcessor = n.preferencesProvider.get()
    val dateTimeProcessorImpl7 = RegistrationUseCaseImpl(signUpProcessor)
    val dateTimeProcessorImpl8 = FetchFirebaseMessagingTokenUseCaseImpl(dateTimeProcessorImpl6, dateTimeProcessorImpl7)
    val fetchFirebaseMessagingToken = FirebaseAuthProvider.provideFirebaseAuth()
    val firebaseAuth = n.preferencesProvider.get()
    val firebaseAuthUtil = ContactItemBinding(fetchFirebaseMessagingToken, firebaseAuth)
    val dateTimeProcessorImpl9 = InitFirebaseUseCaseImpl(dateTimeProcessorImpl5, dateTimeProcessorImpl8, firebaseAuthUtil)
    val googleDriveUseCase = n.googleDriveConfig()
    val loginUseCase = ApiTaskDispatcher(googleDriveUseCase)
    val dateTimeProcessorImpl10 = n.application
    val notificationHelper = dateTimeProcessorImpl10
    val dateTimeProcessorImpl11 = AppContextHolder(n.context)
    val fileUtil = n.fileUtil()
    val sdkFileUtil = FileKeyReader(fileUtil)
    val fileUtil2 = n.preferencesProvider.get()
    val notificationWrapper = h(fileUtil2)
    val keyGenerator = KeyGeneratorImpl("RSA", 4096, "AES", 256)
    val cipherFactoryImpl = CipherFactoryImpl("RSA/ECB/OAEPWithSHA1AndMGF1Padding", "AES/CBC/PKCS5Padding")
    val fileUtil3 = n.fileUtil()
    val sdkFileProvider = SdkFileProvider(fileUtil3)
    val fileUtil4 = n.fileUtil()
    val oaepPrivateKeyConfig = l(fileUtil4)
    val fileUtil5 = n.fileUtil()
    val rsaKeyStore = DotIdentityBinding(fileUtil5)
    val fileUtil6 = n.fileUtil()
    val aesKeyStore = ConfigFetchContinuation(fileUtil6)
    val fileUtil7 = n.fileUtil()
    val permissionsUseCase = i(fileUtil7)
    val keyGenerator2 = KeyGeneratorImpl("RSA", 4096, "AES", 256)
    val keystoreDependencies = KeystoreDependencies(sdkFileProvider, oaepPrivateKeyConfig, rsaKeyStore, aesKeyStore, permissionsUseCase, keyGenerator2)
    val keystoreJcaProvider = n.keystoreManagerProvider.get()
    val keystoreInitUseCase = KeySetupUseCase(notificationWrapper, keyGenerator, cipherFactoryImpl, keystoreDependencies, keystoreJcaProvider)
    val cipherFactoryImpl2 = CipherFactoryImpl("RSA/ECB/OAEPWithSHA1AndMGF1Padding", "AES/CBC/PKCS5Padding")
    val fileUtil8 = n.preferencesProvider.get()
    val notificationWrapper2 = h(fileUtil8)
    val keystoreJcaProvider2 = n.keystoreManagerProvider.get()
    val dateTimeProcessorImpl12 = KeyTester(cipherFactoryImpl2, notificationWrapper2, keystoreJcaProvider2)
    val googleDriveUseCase2 = n.userUseCase()
    val cryptoComponents = CryptoComponents(sdkFileUtil, keystoreInitUseCase, dateTimeProcessorImpl12, googleDriveUseCase2)
    val sdkInitUseCase = SdkInitUseCaseImpl(dateTimeProcessorImpl, dateTimeProcessorImpl2, dateTimeProcessorImpl3, dateTimeProcessorImpl4, dateTimeProcessorImpl9, loginUseCase, notificationHelper, dateTimeProcessorImpl11, cryptoComponents)
    val fileUtil9 = n.preferencesProvider.get()
    val appLifecycleUseCase = AppLifecycleObserver(fileUtil9)
    val deviceConfig = n.deviceConfig
    val context = n.context
    val logProvider = n.logProvider
    val initializer = CCCFInitImpl(sdkInitUseCase, appLifecycleUseCase, deviceConfig, context, logProvider)
    initializer.execute()
}
