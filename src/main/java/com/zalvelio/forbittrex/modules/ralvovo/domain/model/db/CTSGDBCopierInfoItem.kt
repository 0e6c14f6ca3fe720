package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

@Keep
class CTSGDBCopierInfoItem
{
    // @JvmField exposes a public field named isVirtual. Without it Kotlin emits
    // isVirtual()/setVirtual(), which bean-style mappers read as a property called virtual.
    @JvmField
    var isVirtual: Boolean = false                        //Bool - true si es virtual
    var fiatPerTrade  : Double = 0.0                      //Double - FIAT per trade
    var leverageValue : Double = 0.0                      //Double - Leverage
    var spotEnabled:Boolean = false                       //Bool - true si esta usando opc de trading Spot
    var futuresEnabled:Boolean = false                    //Bool - true si esta usando opc de trading Futures
    var spotValid:Boolean = false                         //Bool - keys para spot validas
    var futuresValid:Boolean = false                      //Bool - keys para futuros validas
    var lastApiChecked:Long = 0L                          //Long time - fecha ultima conexion a su API de su exchange (copiador)
    var paused:Boolean = false                            //Bool - true si se ha pausado la copia
    var creationDate:Long = 0L                            //long date
    var deleted:Boolean = false                           //Bool - borrado
    var disabled:Boolean = false                          //Bool - desactivada (baneada)
    var copyOnFilled:Boolean = false                      //Bool - La copia de las operaciones no inicia hasta que la orden sea llenada (filled) en el exchange
    var cancelUnfilledAtClose:Boolean = false             //Bool - Si NO ha sido llenada, cancela la orden al cerrar
    var spotApiError:String = ""                          //String - Mensaje de error de la api spot
    var futuresApiError:String = ""                       //String - Mensaje de error de la api futuros
    var maxOpenFiat:Double = 0.0                          //Double - FIAT maximo abierto
    var maxLossFiat:Double = 0.0                          //Double - perdida maxima en FIAT
    var balancePercentage : Double = 0.0                  //Double - Porcentaje del balance
    var maxOpenPositions:Int = 0                          //int - numero maximo de posiciones abiertas
    var maxLossPositionFiat:Double = 0.0                  //Double - perdida maxima por posicion en FIAT
    // Defaults to true, unlike every other flag here, so an instance that never sets it still
    // updates leverage.
    var updateLeverage:Boolean = true                     //Bool - Actualiza el apalancamiento de las operaciones futuras

    //Copiador
    var k5Label:String=""                      //String - id de este copiador (copiador)
    var k5Sh:String=""                         //String - shortname de este copiador (copiador)
    var alias:String=""                        //String - alias (copiador)

    //Master account
    var masterK5Label:String=""                //String - id de la cuenta Master (lider)
    var masterAlias:String=""                  //String - alias de la cuenta Master (lider)
    var masterExchange:String=""               //String - nombre del exchange que usa la cuenta Master (lider)
}
